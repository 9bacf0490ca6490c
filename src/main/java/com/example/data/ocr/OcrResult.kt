package com.example.data.ocr

/**
 * OCR işlem sonucunu temsil eden sonuç sınıfı.
 */
data class OcrResult(
    val originalText: String,
    val translatedText: String,
    val isSuccess: Boolean,
    val errorMessage: String = ""
)
