/*
 * Shows a dialog with three backup actions and reports their progress. Export and restore first
 * let the user pick a file through the system document launchers, then run a helper on the main
 * thread with the chosen Uri and the view model's export or restore function; share runs its
 * helper at once. The dialog never writes its three state holders itself: it hands them to the
 * helpers and only reads them, showing a spinner while isOperating is true and a status line once
 * statusMessage is non-empty.
 */
package com.example.ui.components

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.i18n.AppStringResources
import com.example.ui.viewmodel.NotesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Export to a file the user picks, restore from one, or share the backup through the chooser.
 */
@Composable
fun BackupDialog(viewModel: NotesViewModel, strings: AppStringResources, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isOperating = remember { mutableStateOf(false) }
    // Chooses the status colour: a fixed success colour when true, the theme's error colour
    // otherwise.
    val isSuccessStatus = remember { mutableStateOf(false) }
    val statusMessage = remember { mutableStateOf("") }
    // The backup helpers show toasts and start the chooser, which the main thread must do.

    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) scope.launch(Dispatchers.Main) {
            // Runs only for a non-null Uri; cancelling the file picker gives null and leaves the
            // dialog as it is. The export function is passed as a reference for the helper to
            // call.
            saveBackupFile(viewModel::exportBackupJson, context, uri, strings, isOperating, isSuccessStatus, statusMessage)
        }
    }
    // Same null rule as export; restoreBackupFile receives the Uri together with the view model's
    // restore function.
    val restoreLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch(Dispatchers.Main) {
            restoreBackupFile(context, uri, viewModel::restoreBackupJson, strings, isOperating, isSuccessStatus, statusMessage)
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(strings.btnBackupCloseDialog) } },
        title = { Text(strings.backupTitle, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                BackupAction(Icons.Filled.Download, strings.btnBackupDownload, strings.btnBackupDownloadDesc, "backup_export") {
                    // Only the suggested file name; the user may change it and chooses where the
                    // file goes.
                    exportLauncher.launch("SMART_PLANER_26_backup.json")
                }
                BackupAction(Icons.Filled.Upload, strings.btnBackupRestore, strings.btnBackupRestoreDesc, "backup_restore") {
                    // Limits the picker to files typed as JSON.
                    restoreLauncher.launch(arrayOf("application/json"))
                }
                BackupAction(Icons.Filled.Share, strings.btnBackupShare, null, "backup_share") {
                    // Share needs no file pick, so it starts straight away; it is handed only
                    // isOperating, not the status holders.
                    scope.launch(Dispatchers.Main) { shareBackupJson(viewModel::exportBackupJson, context, strings, isOperating) }
                }
                if (isOperating.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp))
                        Text(strings.loadingMessage, modifier = Modifier.padding(start = 8.dp))
                    }
                }
                // Empty until a helper reports, so nothing shows before the first action.
                if (statusMessage.value.isNotEmpty()) {
                    Text(
                        text = statusMessage.value,
                        color = if (isSuccessStatus.value) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.testTag("backup_status")
                    )
                }
            }
        }
    )
}

/**
 * One action row: the whole row, icon and text, is the touch target, the tag lets UI tests find
 * each action, and a null subtitle drops the second line.
 */
@Composable
private fun BackupAction(icon: ImageVector, title: String, subtitle: String?, tag: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp)
            .testTag(tag),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            if (subtitle != null) Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}
