/*
 * Lets the user pick the theme mode, a predefined accent palette or a custom hex accent, writing
 * each choice straight to NotesViewModel. The current values are read back from its StateFlows to
 * mark the selection, so there is no confirm step and Close only dismisses. Palettes appear in
 * labelled rows by group. The hex field keeps its own text, checks it with ColorHexUtils.parseHex
 * for a live preview, and stores only text that parses.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.i18n.AppStringResources
import com.example.ui.theme.ColorHexUtils
import com.example.ui.theme.PredefinedPalettes
import com.example.ui.theme.ThemeMode
import com.example.ui.viewmodel.NotesViewModel

/**
 * Theme mode, accent palette and custom accent hex. MainActivity hands all three to
 * MyApplicationTheme, so the whole app recolours at once.
 */
@Composable
fun DesignDialog(viewModel: NotesViewModel, strings: AppStringResources, onDismiss: () -> Unit) {
    val themeMode by viewModel.themeMode.collectAsState()
    val selectedPaletteId by viewModel.selectedPaletteId.collectAsState()
    val customAccentHex by viewModel.customAccentHex.collectAsState()
    // Seeded once from the stored custom hex; remember has no key, so later changes to
    // customAccentHex do not overwrite what the user is typing.
    var hexInput by remember { mutableStateOf(customAccentHex) }
    // Raised only by Apply on unreadable text and lowered on the next edit, so the error does not
    // appear while typing.
    var hexInvalid by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(strings.btnBackupCloseDialog) } },
        title = { Text(strings.designCustomizationTitle, fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(strings.appearanceLabel, fontWeight = FontWeight.SemiBold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // One chip per ThemeMode entry; the when below is exhaustive, so a new mode
                    // will not compile until it has a label. Tags are the lowercased name, e.g.
                    // DARK gives theme_dark.
                    ThemeMode.entries.forEach { mode ->
                        FilterChip(
                            selected = mode == themeMode,
                            onClick = { viewModel.setThemeMode(mode) },
                            label = {
                                Text(
                                    when (mode) {
                                        ThemeMode.SYSTEM -> strings.themeSystem
                                        ThemeMode.LIGHT -> strings.themeLight
                                        ThemeMode.DARK -> strings.themeDark
                                    }
                                )
                            },
                            modifier = Modifier.testTag("theme_${mode.name.lowercase()}")
                        )
                    }
                }

                Text(strings.colorSchemeLabel, fontWeight = FontWeight.SemiBold)
                // groupBy keeps the order in which groups first appear in PredefinedPalettes and
                // the order of palettes within each group, so the rows follow the list's order.
                PredefinedPalettes.groupBy { it.group }.forEach { (group, palettes) ->
                    Text(group, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    // Each group row scrolls sideways on its own, with its own scroll state.
                    Row(
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        palettes.forEach { palette ->
                            val isSelected = palette.id == selectedPaletteId && customAccentHex.isBlank()
                            // Marked only when its id matches and no custom hex is stored, so a
                            // stored custom accent leaves every palette unmarked.
                            Column(
                                modifier = Modifier
                                    .clickable {
                                        // This handler clears the text field but does not call
                                        // setCustomAccentHex.
                                        viewModel.setAccentPalette(palette.id)
                                        hexInput = ""
                                    }
                                    .testTag("palette_${palette.id}"),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Selection shows as a thicker outline, 3 dp against 1 dp, plus a
                                // white check on the swatch.
                                Box(
                                    modifier = Modifier
                                        .size(36.dp)
                                        .background(palette.primary, CircleShape)
                                        .border(if (isSelected) 3.dp else 1.dp, MaterialTheme.colorScheme.outline, CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    if (isSelected) Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White)
                                }
                                // Names come from the string table by palette id, so they follow
                                // the app language.
                                Text(strings.paletteName(palette.id), fontSize = 10.sp)
                            }
                        }
                    }
                }

                Text(strings.customHexColorLabel, fontWeight = FontWeight.SemiBold)
                OutlinedTextField(
                    value = hexInput,
                    onValueChange = {
                        hexInput = it
                        hexInvalid = false
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("custom_hex_input"),
                    label = { Text(strings.customHexDialogTitle) },
                    placeholder = { Text(strings.customHexDialogHint) },
                    isError = hexInvalid,
                    supportingText = if (hexInvalid) {
                        { Text(strings.invalidHexError, modifier = Modifier.testTag("invalid_hex_error")) }
                    } else null,
                    singleLine = true
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Recomputed on each recomposition, so the swatch follows every keystroke;
                    // text parseHex cannot read leaves the swatch transparent, with only its
                    // outline.
                    val preview = ColorHexUtils.parseHex(hexInput)
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(preview ?: Color.Transparent, CircleShape)
                            .border(1.dp, MaterialTheme.colorScheme.outline, CircleShape)
                    )
                    Text(strings.hexPreviewLabel, modifier = Modifier.padding(start = 8.dp), fontSize = 12.sp)
                    // The weight takes the row's free space, which pushes the Apply button to the
                    // end.
                    Spacer(modifier = Modifier
                        .weight(1f)
                        .width(8.dp))
                    // What is stored is toHexString of the parsed colour, not the typed text, so
                    // the stored form is whatever ColorHexUtils writes. On failure nothing is
                    // stored and the error text appears under the field.
                    Button(
                        onClick = {
                            // Only a colour parseHex reads is kept.
                            val color = ColorHexUtils.parseHex(hexInput)
                            if (color == null) hexInvalid = true else viewModel.setCustomAccentHex(ColorHexUtils.toHexString(color))
                        },
                        modifier = Modifier.testTag("apply_hex_button")
                    ) { Text(strings.applyHexBtn) }
                }
            }
        }
    )
}
