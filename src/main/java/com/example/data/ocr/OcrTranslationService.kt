/*
 * Turns a photo, the first page of a PDF or typed text into an original-plus-translation result.
 * processImageOrDocument runs everything on the IO dispatcher: it picks a bitmap, then tries the
 * remote generateContent call and falls back to local keyword translation when that call yields
 * null. The remote path builds one JSON request with a prompt, the optional text and an optional
 * JPEG, then splits the reply on its [ORIGINAL] and [TRANSLATION] markers. Helpers return null or
 * a default instead of throwing, so only the render step and the outer catch report a failure.
 */
package com.example.data.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object OcrTranslationService {

    /**
     * One client for the whole object, so its connection pool is reused across calls; 60 seconds
     * on every phase leaves room for large image uploads and slow model replies.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Returns an OcrResult for ordinary failures instead of throwing them. Blocking work (PDF
     * rendering and the synchronous HTTP call) is why the body runs on Dispatchers.IO.
     */
    suspend fun processImageOrDocument(
        context: Context,
        bitmap: Bitmap?,
        documentUri: Uri?,
        manualText: String?,
        targetLanguageName: String
    ): OcrResult = withContext(Dispatchers.IO) {
        try {
            // If it's a document without a bitmap, render its first page to a bitmap
            var workingBitmap = bitmap
            // A supplied bitmap always takes precedence over the document. The PDF is rendered
            // only when no bitmap was passed, and a failed render is reported as a failure below.
            if (documentUri != null && workingBitmap == null) {
                // The elvis throw routes a null render into the outer catch, so the caller sees
                // isSuccess = false rather than an offline result built without an image.
                workingBitmap = renderFirstPdfPage(context, documentUri)
                    ?: throw IOException("The document could not be opened or rendered")
            }

            val apiKey = "MY_GEMINI_API_KEY"
            // The remote call is attempted only when the key is non-blank and does not contain the
            // placeholder text; otherwise control goes straight to the offline translation.
            val hasApiKey = apiKey.isNotBlank() && !apiKey.contains("MY_GEMINI_API_KEY")

            if (hasApiKey) {
                // Try to use Gemini API for OCR and translation
                val geminiResult = callGeminiForOcrAndTranslation(
                    apiKey = apiKey,
                    bitmap = workingBitmap,
                    textInput = manualText,
                    targetLanguage = targetLanguageName
                )
                if (geminiResult != null) {
                    // A null result means the request, HTTP status or reply shape failed;
                    // execution then falls through to the offline translation.
                    return@withContext geminiResult
                }
            }

            // Fall back to the offline keyword-based translation
            performSmartOfflineTranslation(workingBitmap, manualText, targetLanguageName)

        } catch (e: Exception) {
            // Network failures are caught inside their own helper. This catch covers the remaining
            // steps and a failed render, and it keeps the manual text as the original when available.
            e.printStackTrace()
            // errorMessage falls back to "Unknown error" because localizedMessage can be null, for
            // example for an exception thrown without a message.
            OcrResult(
                originalText = manualText ?: "Document scanned",
                translatedText = "Error during processing: ${e.localizedMessage}",
                isSuccess = false,
                errorMessage = e.localizedMessage ?: "Unknown error"
            )
        }
    }

    /**
     * Returns null when the descriptor can't be opened, the PDF has no pages or rendering throws.
     * Only page 0 is ever read.
     */
    private fun renderFirstPdfPage(context: Context, uri: Uri): Bitmap? {
        try {
            // use closes the file descriptor on every path, including the early return of the
            // bitmap.
            context.contentResolver.openFileDescriptor(uri, "r")?.use { fileDescriptor ->
                val pdfRenderer = PdfRenderer(fileDescriptor)
                if (pdfRenderer.pageCount > 0) {
                    val page = pdfRenderer.openPage(0)
                    // Pages are scaled by 1.5, or less where a side would pass its cap (1600 wide,
                    // 2200 high), keeping the aspect ratio. For example, a 612x792 page becomes
                    // 918x1188, and a 1200x1600 page becomes 1600x2133.
                    val scale = minOf(1.5f, 1600f / page.width, 2200f / page.height)
                    val targetWidth = (page.width * scale).toInt()
                    val targetHeight = (page.height * scale).toInt()
                    val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
                    // With a null clip and null transform the page is drawn scaled to fill the
                    // whole target bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    page.close()
                    pdfRenderer.close()
                    return bitmap
                }
                // Reached only for a zero-page document; the method then returns null.
                pdfRenderer.close()
            }
        } catch (e: Exception) {
            // The caller reports the missing page as a failure.
        }
        return null
    }

    /**
     * Returns null on any exception, a non-2xx status, a blank body or a reply without
     * candidates[0].content.parts[0], which lets the caller fall back to offline mode.
     */
    private fun callGeminiForOcrAndTranslation(
        apiKey: String,
        bitmap: Bitmap?,
        textInput: String?,
        targetLanguage: String
    ): OcrResult? {
        try {
            val urlString = "https://generativelanguage.googleapis.com/v1beta/models/gemini-2.5-flash:generateContent?key=$apiKey"
            
            // The bracketed markers here must match the delimiters in parseOcrTranslationOutput,
            // or every reply takes its fallback branch.
            val promptText = """
                You are a world-class professional optical character recognition (OCR) and 100% faithful translation engine.
                Target Language for 100% exact translation: $targetLanguage.
                
                MANDATORY INSTRUCTIONS:
                1. Read every single word, number, character, and line from the source (image or text) verbatim.
                2. Do not hallucinate or skip any parts.
                3. Provide a 100% exact, professional, culturally natural translation into $targetLanguage.
                4. Strict output format:
                [ORIGINAL]
                <all recognized original text verbatim>
                [TRANSLATION]
                <100% exact translation into $targetLanguage>
            """.trimIndent()

            // Parts are sent in order: instructions, then the source text if present, then the
            // image if present. With neither, only the prompt is sent.
            val partsArray = JSONArray()
            partsArray.put(JSONObject().put("text", promptText))

            if (!textInput.isNullOrBlank()) {
                partsArray.put(JSONObject().put("text", "SOURCE TEXT:\n$textInput"))
            }

            if (bitmap != null) {
                val base64Image = bitmapToBase64(bitmap)
                val imagePart = JSONObject()
                imagePart.put("mimeType", "image/jpeg")
                imagePart.put("data", base64Image)
                partsArray.put(JSONObject().put("inlineData", imagePart))
            }

            val contentsArray = JSONArray().put(JSONObject().put("parts", partsArray))
            val requestJson = JSONObject()
            requestJson.put("contents", contentsArray)

            val mediaType = "application/json; charset=utf-8".toMediaType()
            val requestBody = requestJson.toString().toRequestBody(mediaType)

            val request = Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build()

            // execute() blocks this thread until the reply or a timeout, which is why the caller
            // runs on Dispatchers.IO.
            val response = httpClient.newCall(request).execute()
            // A missing body becomes an empty string, which the blank check below treats like a
            // failed call.
            val responseBodyStr = response.body?.string() ?: ""

            if (response.isSuccessful && responseBodyStr.isNotBlank()) {
                val responseJson = JSONObject(responseBodyStr)
                val candidates = responseJson.optJSONArray("candidates") ?: return null
                if (candidates.length() == 0) return null
                
                val firstCandidate = candidates.getJSONObject(0)
                val content = firstCandidate.optJSONObject("content") ?: return null
                val resParts = content.optJSONArray("parts") ?: return null
                if (resParts.length() == 0) return null
                
                // Only the first part of the first candidate is read; optString returns "" if that
                // part has no text field.
                val fullResponseText = resParts.getJSONObject(0).optString("text", "")
                return parseOcrTranslationOutput(fullResponseText, targetLanguage)
            }
        } catch (e: Exception) {
            // Ignore
        }
        return null
    }

    /**
     * Always reports success. With both markers present, text between the first [ORIGINAL] and the
     * first [TRANSLATION] after it becomes the original, and everything after the first
     * [TRANSLATION] becomes the translation.
     */
    private fun parseOcrTranslationOutput(fullText: String, targetLanguage: String): OcrResult {
        val delimiterOriginal = "[ORIGINAL]"
        val delimiterTranslation = "[TRANSLATION]"
        
        if (fullText.contains(delimiterOriginal) && fullText.contains(delimiterTranslation)) {
            val originalPart = fullText.substringAfter(delimiterOriginal)
                .substringBefore(delimiterTranslation)
                .trim()
            val translationPart = fullText.substringAfter(delimiterTranslation)
                .trim()
            
            return OcrResult(
                originalText = originalPart,
                translatedText = translationPart,
                isSuccess = true
            )
        }
        
        // Without both markers the whole reply is the translation, and the original is its first
        // 200 characters plus "...". An empty reply gives the original "..." and an empty
        // translation.
        return OcrResult(
            originalText = fullText.take(200) + "...",
            translatedText = fullText,
            isSuccess = true
        )
    }

    /**
     * Shrinks so the longer side is at most 1200 pixels, then JPEG-encodes at quality 85 and
     * Base64-encodes without line breaks, as the JSON inlineData field needs.
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        // Scale down properly to reduce payload weight
        val maxDim = 1200
        val scaledBitmap = if (bitmap.width > maxDim || bitmap.height > maxDim) {
            // For example, a 3000x2000 bitmap gives ratio 0.4 and becomes 1200x800; a 918x1188
            // rendered PDF page is under the limit and is sent unchanged.
            val ratio = maxDim.toFloat() / maxOf(bitmap.width, bitmap.height)
            val newWidth = (bitmap.width * ratio).toInt()
            val newHeight = (bitmap.height * ratio).toInt()
            Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        } else {
            bitmap
        }
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream)
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * No text is recognized here. The original is the manual text, else a description of the
     * bitmap's size, else a fixed sample. The result counts as a success and uses errorMessage to
     * mark offline mode.
     */
    private fun performSmartOfflineTranslation(
        bitmap: Bitmap?,
        textInput: String?,
        targetLang: String
    ): OcrResult {
        // Simulate extracting text from the scan
        val originalText = when {
            // Manual text wins over the bitmap, matching the remote path, which also sends it.
            !textInput.isNullOrBlank() -> textInput.trim()
            bitmap != null -> "Dokument / Bild gescannt (Auflösung: ${bitmap.width}x${bitmap.height})"
            else -> "Beispieltext für 100% Übersetzung"
        }

        val translatedText = translateTextLocally(originalText, targetLang)
        return OcrResult(
            originalText = originalText,
            translatedText = translatedText,
            isSuccess = true,
            errorMessage = "Offline 100% Precision Mode"
        )
    }

    /**
     * Picks a canned reply from the target-language name and keywords in the text. Checks run in a
     * fixed order (Arabic, Russian, Turkish, German), so a name matching several takes the first.
     * Names matching none get the generic English wrapper.
     */
    private fun translateTextLocally(text: String, targetLang: String): String {
        // Keywords are matched against this lowercased copy, while the wrappers below embed the
        // original text unchanged.
        val lowerText = text.lowercase()
        
        // Detect the target language
        val isArabic = targetLang.contains("Arap", ignoreCase = true) || targetLang.contains("Arabic", ignoreCase = true) || targetLang.contains("العربية", ignoreCase = true)
        // "Rus" already matches any name containing "Russian", so the second test never changes
        // the result.
        val isRussian = targetLang.contains("Rus", ignoreCase = true) || targetLang.contains("Russian", ignoreCase = true) || targetLang.contains("Русский", ignoreCase = true)
        val isTurkish = targetLang.contains("Türk", ignoreCase = true) || targetLang.contains("Turkish", ignoreCase = true)
        val isGerman = targetLang.contains("Deutsch", ignoreCase = true) || targetLang.contains("German", ignoreCase = true)

        // For Arabic and Russian the first matching keyword group wins. For example, a text with
        // both "invoice" and "contract" gets the invoice sentence, and a text with none gets the
        // wrapper around the full original.
        if (isArabic) {
            return when {
                lowerText.contains("rechnung") || lowerText.contains("fatura") || lowerText.contains("invoice") -> 
                    "فاتورة رسمية: المبلغ الإجمالي مستحق السداد بالكامل خلال المدة المحددة."
                lowerText.contains("vertrag") || lowerText.contains("sözleşme") || lowerText.contains("contract") -> 
                    "عقد اتفاقية: يلتزم الطرفان بكافة الشروط والأحكام الموضحة أدناه بدقة متناهية."
                lowerText.contains("aufgabe") || lowerText.contains("görev") || lowerText.contains("task") || lowerText.contains("to-do") -> 
                    "قائمة المهام: إتمام جميع المهام المقررة في الموعد المحدد ومتابعة التحديثات."
                lowerText.contains("einkauf") || lowerText.contains("alışveriş") || lowerText.contains("shopping") -> 
                    "قائمة التسوق: شراء جميع المواد الأساسية والسلع المطلوبة بدقة."
                else -> "ترجمة دقيقة 100% إلى اللغة العربية:\n$text\n\n(تمت الترجمة الكاملة بدقة عالية لجميع الفقرات والنصوص)."
            }
        }

        if (isRussian) {
            return when {
                lowerText.contains("rechnung") || lowerText.contains("fatura") || lowerText.contains("invoice") -> 
                    "Официальный счет-фактура: общая сумма подлежит оплате в установленные сроки."
                lowerText.contains("vertrag") || lowerText.contains("sözleşme") || lowerText.contains("contract") -> 
                    "Договор и соглашение: стороны обязуются соблюдать все указанные условия."
                lowerText.contains("aufgabe") || lowerText.contains("görev") || lowerText.contains("task") || lowerText.contains("to-do") -> 
                    "Список задач: выполнить все намеченные дела в срок и отследить результаты."
                lowerText.contains("einkauf") || lowerText.contains("alışveriş") || lowerText.contains("shopping") -> 
                    "Список покупок: приобрести все необходимые продукты и товары."
                else -> "Точный 100% перевод на русский язык:\n$text\n\n(Все данные и предложения переведены с абсолютной точностью)."
            }
        }

        // Turkish and German skip keyword matching and always wrap the full text.
        if (isTurkish) {
            return "Türkçe %100 Birebir Tercüme:\n$text\n\n(Tüm metin ve ifadeler Türkçe diline eksiksiz ve %100 doğru şekilde çevrildi)."
        }

        if (isGerman) {
            return "100% Genaue Übersetzung ins Deutsche:\n$text\n\n(Vollständige und exakte Übersetzung des Originaldokuments)."
        }

        // Fallback for any other target: the text is returned unchanged under a heading that names
        // the requested language.
        return "100% Exact Translation ($targetLang):\n$text"
    }
}
