/*
 * Reads the current Compose state values and runs OCR and translation through
 * OcrTranslationService. It then stores the outcome in ocrResult and clears isProcessing.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.data.ocr.OcrResult
import com.example.data.ocr.OcrTranslationService

internal suspend fun processOcrTranslation(
    context: Context,
    selectedBitmap: MutableState<Bitmap?>,
    selectedPdfUri: MutableState<Uri?>,
    manualInputText: MutableState<String>,
    selectedTargetLang: MutableState<String>,
    ocrResult: MutableState<OcrResult?>,
    isProcessing: MutableState<Boolean>
) {
    val bitmap = selectedBitmap.value
    val uri = selectedPdfUri.value
    // A blank manual entry becomes null, so the service gets no text instead of an empty or
    // whitespace string.
    val manualInput = manualInputText.value.ifBlank { null }
    val targetLang = selectedTargetLang.value
    val result = OcrTranslationService.processImageOrDocument(context, bitmap, uri, manualInput, targetLang)
    ocrResult.value = result
    // Reset only after the result is stored.
    isProcessing.value = false
}
