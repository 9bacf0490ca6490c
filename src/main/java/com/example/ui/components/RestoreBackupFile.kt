/*
 * Restores a backup from the chosen file. It reads the file's text through BackupManager and hands
 * it to onRestoreJson. The outcome is reported through isOperating, isSuccessStatus and
 * statusMessage, plus a long toast once the callback has run.
 */
package com.example.ui.components

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.backup.BackupManager
import com.example.ui.i18n.AppStringResources

internal suspend fun restoreBackupFile(
    context: Context,
    uri: Uri,
    onRestoreJson: suspend (String) -> Result<Int>,
    strings: AppStringResources,
    isOperating: MutableState<Boolean>,
    isSuccessStatus: MutableState<Boolean>,
    statusMessage: MutableState<String>
) {
    isOperating.value = true
    val json = BackupManager.readStringFromUri(context, uri)
    
    // If the file cannot be read, this branch shows the error text but no toast, and onRestoreJson
    // is never called.
    if (json == null) {
        isOperating.value = false
        isSuccessStatus.value = false
        statusMessage.value = strings.toastRestoreError
        return
    }

    val result = onRestoreJson(json)
    
    isOperating.value = false
    result.onSuccess { count ->
        isSuccessStatus.value = true
        val msg = strings.toastRestoreSuccessFormat(count)
        statusMessage.value = msg
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }.onFailure { e ->
        isSuccessStatus.value = false
        // Appends the exception's message after a colon; when there is no message, the text ends
        // with ": ".
        val msg = "${strings.toastRestoreError}: ${e.localizedMessage ?: ""}"
        statusMessage.value = msg
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
