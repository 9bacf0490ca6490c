/*
 * Shows a four-digit PIN pad in a dialog and reports each completed PIN through onPinEntered.
 * Typed digits build up in the pin state, and the dots row fills to match its length. When the
 * fourth digit arrives, pin is emptied and the mode decides what happens. In UNLOCK mode, the
 * Boolean that onPinEntered returns decides whether the incorrect-PIN text appears. In SET_NEW
 * mode, firstPin holds the first entry until a second, matching entry is handed on, and the title
 * and subtitle switch with it.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.ui.i18n.AppStringResources

/**
 * Sets the cap on typed digits, the length that triggers a check in onDigit, and the number of
 * dots drawn, so changing it changes all three together.
 */
private const val PIN_LENGTH = 4

/**
 * Four-digit PIN pad. UNLOCK hands each full PIN to onPinEntered, which answers whether it opens the
 * note; a wrong one is cleared with the incorrect-PIN text. SET_NEW asks twice and hands on the PIN
 * only when both match; a mismatch starts over.
 */
@Composable
fun PinLockDialog(
    mode: PinMode,
    strings: AppStringResources,
    onDismiss: () -> Unit,
    onPinEntered: (String) -> Boolean
) {
    // Holds the digits typed so far, from "" up to PIN_LENGTH characters; onDigit empties it as
    // soon as it is full.
    var pin by remember { mutableStateOf("") }
    // SET_NEW: the first entry, waiting for its confirmation.
    var firstPin by remember { mutableStateOf<String?>(null) }
    // Holds the error text. It stays on screen while digits are typed and changes only when the
    // next full entry is judged.
    var error by remember { mutableStateOf<String?>(null) }

    // Picks the heading from the mode and the confirmation step. In SET_NEW mode, the texts switch
    // to the confirm pair once firstPin is set and switch back when a mismatch clears it.
    val (title, subtitle) = when {
        mode == PinMode.UNLOCK -> strings.dialogLockTitle to strings.dialogLockMessage
        firstPin == null -> strings.dialogSetTitle to strings.dialogSetMessage
        else -> strings.dialogConfirmTitle to strings.dialogConfirmMessage
    }

    // Appends the digit only below the cap, then checks at exactly PIN_LENGTH. Example: keys 1, 2,
    // 3, 4 make pin "1234", which is copied to entered and cleared before the branch runs, so the
    // dots are empty again whatever the outcome.
    val onDigit: (Int) -> Unit = { digit ->
        if (pin.length < PIN_LENGTH) pin += digit
        if (pin.length == PIN_LENGTH) {
            val entered = pin
            pin = ""
            when {
                // The callback's answer chooses the result: true clears any error, and false shows
                // strings.pinErrorIncorrect so the user can retry.
                mode == PinMode.UNLOCK -> error = if (onPinEntered(entered)) null else strings.pinErrorIncorrect
                // This is the first SET_NEW entry: it is stored for confirmation and any mismatch
                // message from an earlier try is cleared.
                firstPin == null -> {
                    firstPin = entered
                    error = null
                }
                // The second entry equals the first, for example "1234" then "1234", so the PIN is
                // handed on; the Boolean returned here is not used.
                firstPin == entered -> onPinEntered(entered)
                else -> {
                    firstPin = null
                    error = strings.pinErrorMismatch
                }
            }
        }
    }

    // Dismissing from outside the dialog and pressing Cancel below both call onDismiss; the dialog
    // does not reset its own state.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(24.dp), modifier = Modifier.testTag("pin_dialog")) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
                Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp), modifier = Modifier.testTag("pin_dots")) {
                    // Dot index i is filled once i digits precede it. Example: pin "12" fills dots
                    // 0 and 1 and leaves dots 2 and 3 outlined.
                    repeat(PIN_LENGTH) { index ->
                        Box(
                            modifier = Modifier
                                .size(16.dp)
                                .background(
                                    if (index < pin.length) MaterialTheme.colorScheme.primary else Color.Transparent,
                                    CircleShape
                                )
                                .border(2.dp, MaterialTheme.colorScheme.primary, CircleShape)
                        )
                    }
                }
                error?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.testTag("pin_error")
                    )
                }
                // Lays the keys out in the usual phone order: three rows of 1–9, then a bottom row
                // of blank, 0 and backspace.
                listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9)).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        row.forEach { digit -> DigitKey(digit, onDigit) }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Passing a null onClick makes PinKey draw an inert 64 dp box, so 0 stays
                    // centred under 8.
                    PinKey(onClick = null, tag = "pin_key_empty", content = `ComposableSingletons$PinLockDialogKt`.emptyKeyContent)
                    DigitKey(0, onDigit)
                    // Backspace removes the last digit; on an empty pin, dropLast leaves ""
                    // unchanged, and the error text is not touched.
                    PinKey(
                        onClick = { pin = pin.dropLast(1) },
                        tag = "pin_key_backspace",
                        content = `ComposableSingletons$PinLockDialogKt`.backspaceKeyContent
                    )
                }
                TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text(strings.cancelLabel) }
            }
        }
    }
}

@Composable
private fun DigitKey(digit: Int, onDigit: (Int) -> Unit) {
    // Each key gets the test tag "pin_key_" plus its digit, for example "pin_key_7", and passes
    // that digit to onDigit.
    PinKey(onClick = { onDigit(digit) }, tag = "pin_key_$digit") { Text("$digit", fontSize = 22.sp) }
}

/**
 * A null onClick gives a plain centred box of the same 64 dp size instead of a button, so every
 * cell in a row is the same width.
 */
@Composable
private fun PinKey(onClick: (() -> Unit)?, tag: String, content: @Composable () -> Unit) {
    if (onClick == null) {
        Box(modifier = Modifier.size(64.dp), contentAlignment = Alignment.Center) { content() }
    } else {
        FilledTonalButton(
            onClick = onClick,
            modifier = Modifier
                .size(64.dp)
                .testTag(tag),
            shape = CircleShape,
            contentPadding = PaddingValues(0.dp)
        ) { content() }
    }
}
