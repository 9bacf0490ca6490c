/*
 * Writes the backup JSON to a timestamped file in the cache directory. It exposes that file
 * through FileProvider and opens a send chooser. Any exception resets isOperating and shows a
 * short toast.
 */
package com.example.ui.components

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import com.example.ui.i18n.AppStringResources
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun shareBackupJson(
    onGetBackupJson: suspend () -> String,
    context: Context,
    strings: AppStringResources,
    isOperating: MutableState<Boolean>
) {
    try {
        isOperating.value = true
        val json = onGetBackupJson()
        
        // The stamp only goes down to the minute, so two shares in the same minute use the same
        // file name, and writeText overwrites the earlier file.
        val dateStr = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault()).format(Date())
        val fileName = "SMART_PLANER_26_$dateStr.json"
        
        val cacheFile = File(context.cacheDir, fileName)
        cacheFile.writeText(json)
        
        val contentUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            cacheFile
        )
        
        isOperating.value = false
        
        val sendIntent: Intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/json"
            putExtra(Intent.EXTRA_STREAM, contentUri)
            putExtra(Intent.EXTRA_SUBJECT, "SMART PLANER 26 Backup - $fileName")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val shareIntent = Intent.createChooser(sendIntent, strings.btnBackupShare)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(shareIntent)
    } catch (e: Exception) {
        isOperating.value = false
        Toast.makeText(context, e.localizedMessage ?: "Share error", Toast.LENGTH_SHORT).show()
    }
}
