/*
 * Dialog that collects one source (a camera snapshot, a picked image decoded to a bitmap, a PDF
 * URI, or typed text) and a target language, then runs `processOcrTranslation` in a coroutine.
 * That function receives the state holders and writes the result and the processing flag into
 * them. A bitmap and a PDF replace each other, while the typed text is kept separately. Once a
 * result exists, both texts can be copied, and the confirm button creates a new note from the
 * translation and closes the dialog.
 */
package com.example.ui.components

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.ocr.OcrResult
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.AppStringResources
import com.example.ui.viewmodel.NotesViewModel
import kotlinx.coroutines.launch

/**
 * Text from a photo, an image, a PDF's first page or pasted text, with its translation into the
 * chosen language; either can be copied, and the translation can start a new note.
 */
@Composable
fun OcrTranslateDialog(viewModel: NotesViewModel, strings: AppStringResources, onDismiss: () -> Unit) {
    // The context reads picked images through the content resolver and is also passed to the
    // processing function.
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // The scope belongs to this composition, so leaving the dialog cancels any processing still
    // running.
    val scope = rememberCoroutineScope()
    val appLanguage by viewModel.appLanguage.collectAsState()
    // Kept as `MutableState` objects rather than delegated properties so the holders themselves
    // can be passed to `processOcrTranslation` and written there.
    val selectedBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val selectedPdfUri = remember { mutableStateOf<Uri?>(null) }
    val manualInputText = remember { mutableStateOf("") }
    // The target starts as the app language at first composition. It is stored and compared by
    // `displayName`, not by the enum entry.
    val selectedTargetLang = remember { mutableStateOf(appLanguage.displayName) }
    // Stays null until processing produces a result. Its presence controls both the confirm button
    // and the results section.
    val ocrResult = remember { mutableStateOf<OcrResult?>(null) }
    val isProcessing = remember { mutableStateOf(false) }

    // Icons, button contents and field labels are shared composable lambdas, called below with the
    // current composer.
    val closeIcon = `ComposableSingletons$OcrTranslateDialogKt`.closeIcon
    val copyOriginalIcon = `ComposableSingletons$OcrTranslateDialogKt`.copyOriginalIcon
    val copyTranslationIcon = `ComposableSingletons$OcrTranslateDialogKt`.copyTranslationIcon
    val cameraContent = `ComposableSingletons$OcrTranslateDialogKt`.cameraContent
    val imageContent = `ComposableSingletons$OcrTranslateDialogKt`.imageContent
    val pdfContent = `ComposableSingletons$OcrTranslateDialogKt`.pdfContent
    val pastePlaceholder = `ComposableSingletons$OcrTranslateDialogKt`.pastePlaceholder
    val pasteLabel = `ComposableSingletons$OcrTranslateDialogKt`.pasteLabel

    // A new source replaces the other kind.
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            // A cancelled capture returns null and leaves the current selection untouched; a new
            // snapshot clears any chosen PDF.
            selectedBitmap.value = bitmap
            selectedPdfUri.value = null
        }
    }
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // If the stream cannot be opened or decoding fails, the bitmap becomes null, and the
            // PDF is still cleared. `use` closes the stream after decoding.
            selectedBitmap.value = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            selectedPdfUri.value = null
        }
    }
    // `OpenDocument` is filtered to `application/pdf`. Choosing a PDF drops any selected bitmap.
    val pickPdf = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            selectedPdfUri.value = uri
            selectedBitmap.value = null
        }
    }

    // Tapping outside or pressing close both end the dialog through `onDismiss` without creating a
    // note.
    AlertDialog(
        onDismissRequest = onDismiss,
        // The translation starts a new note, which the editor then shows.
        confirmButton = {
            ocrResult.value?.let { result ->
                Button(
                    onClick = {
                        viewModel.createNoteWithContent(title = "", content = result.translatedText)
                        onDismiss()
                    },
                    modifier = Modifier.testTag("ocr_insert")
                ) { Text(strings.insertToNote) }
            }
        },
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weighted title pushes the close button to the end of the row.
                Text(strings.menuCamOcrTranslate, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                // Closes the dialog without creating a note.
                IconButton(onClick = onDismiss, modifier = Modifier.testTag("ocr_close")) { closeIcon(currentComposer, 0) }
            }
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The source buttons scroll sideways so they fit narrow dialogs.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.horizontalScroll(rememberScrollState())) {
                    // The preview contract takes no input, hence `null`.
                    OutlinedButton(onClick = { takePhoto.launch(null) }, modifier = Modifier.testTag("ocr_camera"), content = cameraContent)
                    OutlinedButton(onClick = { pickImage.launch("image/*") }, modifier = Modifier.testTag("ocr_image"), content = imageContent)
                    OutlinedButton(onClick = { pickPdf.launch(arrayOf("application/pdf")) }, modifier = Modifier.testTag("ocr_pdf"), content = pdfContent)
                }
                // A chosen bitmap is shown as a 72 dp thumbnail.
                selectedBitmap.value?.let { bitmap ->
                    Image(bitmap = bitmap.asImageBitmap(), contentDescription = null, modifier = Modifier.size(72.dp))
                }
                // A chosen PDF is shown by its last path segment, or by the full URI string when
                // there is none.
                selectedPdfUri.value?.let { uri ->
                    Text(uri.lastPathSegment ?: uri.toString(), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // Typed text is kept even when an image or PDF is selected.
                OutlinedTextField(
                    value = manualInputText.value,
                    onValueChange = { manualInputText.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("ocr_manual_text"),
                    label = { pasteLabel(currentComposer, 0) },
                    placeholder = { pastePlaceholder(currentComposer, 0) },
                    minLines = 3
                )
                Text(strings.targetLangSelect, fontWeight = FontWeight.SemiBold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.horizontalScroll(rememberScrollState())) {
                    // One chip for each `AppLanguage` entry, showing its flag and name. Exactly
                    // one is selected, by matching `displayName`.
                    AppLanguage.entries.forEach { language ->
                        FilterChip(
                            selected = selectedTargetLang.value == language.displayName,
                            onClick = { selectedTargetLang.value = language.displayName },
                            label = { Text("${language.flagEmoji} ${language.displayName}") },
                            modifier = Modifier.testTag("ocr_target_${language.code}")
                        )
                    }
                }
                // The flag is set before the coroutine starts, so the button disables on the same
                // tap. It stays disabled until something sets `isProcessing` back to false.
                Button(
                    onClick = {
                        isProcessing.value = true
                        scope.launch {
                            processOcrTranslation(context, selectedBitmap, selectedPdfUri, manualInputText, selectedTargetLang, ocrResult, isProcessing)
                        }
                    },
                    enabled = !isProcessing.value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("ocr_process")
                ) { Text(strings.translateOcrBtn) }
                // The spinner shows for as long as the flag stays true.
                if (isProcessing.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp))
                        Text(strings.scanningHint, modifier = Modifier.padding(start = 8.dp))
                    }
                }
                // Results show only after processing has stored an `OcrResult`.
                ocrResult.value?.let { result ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(strings.extractedOriginalText, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                        // Copies the extracted original text as plain text.
                        IconButton(
                            onClick = { clipboard.setText(AnnotatedString(result.originalText)) },
                            modifier = Modifier.testTag("ocr_copy_original")
                        ) { copyOriginalIcon(currentComposer, 0) }
                    }
                    // The extracted text is shown in full, and the outer column scrolls when it is
                    // long.
                    Text(result.originalText, modifier = Modifier.testTag("ocr_original"))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(strings.perfectTranslation, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                        // Copies only the translated text.
                        IconButton(
                            onClick = { clipboard.setText(AnnotatedString(result.translatedText)) },
                            modifier = Modifier.testTag("ocr_copy_translation")
                        ) { copyTranslationIcon(currentComposer, 0) }
                    }
                    Text(result.translatedText, modifier = Modifier.testTag("ocr_translation"))
                    // A non-blank message shows in the neutral variant colour when the result
                    // succeeded and in the error colour when it did not, so a successful result
                    // can still carry a notice.
                    if (result.errorMessage.isNotBlank()) {
                        Text(
                            text = result.errorMessage,
                            fontSize = 11.sp,
                            color = if (result.isSuccess) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error
                        )
                    }
                }
            }
        }
    )
}
