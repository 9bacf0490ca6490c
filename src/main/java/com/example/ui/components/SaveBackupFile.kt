/*
 * Writes the JSON from onGetBackupJson to the given Uri with BackupManager. It reports success or
 * failure through the shared state fields.
 */
package com.example.ui.components

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.backup.BackupManager
import com.example.ui.i18n.AppStringResources

internal suspend fun saveBackupFile(
    onGetBackupJson: suspend () -> String,
    context: Context,
    uri: Uri,
    strings: AppStringResources,
    isOperating: MutableState<Boolean>,
    isSuccessStatus: MutableState<Boolean>,
    statusMessage: MutableState<String>
) {
    isOperating.value = true
    val json = onGetBackupJson()
    val isSuccess = BackupManager.writeStringToUri(context, uri, json)
    // Cleared before the branch, so both outcomes leave isOperating false.
    isOperating.value = false
    if (isSuccess) {
        isSuccessStatus.value = true
        statusMessage.value = strings.toastBackupSuccess
        Toast.makeText(context, strings.toastBackupSuccess, Toast.LENGTH_SHORT).show()
    } else {
        isSuccessStatus.value = false
        // On failure only the status text changes; unlike the success path, no toast is shown.
        statusMessage.value = strings.toastSaveFailed
    }
}
