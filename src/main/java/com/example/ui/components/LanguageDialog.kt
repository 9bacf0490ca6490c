/*
 * Lists every AppLanguage entry in declaration order as a tappable row with its flag and name,
 * marking the current language with bold text and a check. A tap stores the choice through
 * setLanguage and closes the dialog at once. The dialog's own labels come from the strings the
 * caller passes in.
 */
package com.example.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.AppStringResources
import com.example.ui.viewmodel.NotesViewModel

/**
 * The six languages; a tap switches every text of the app and closes the dialog.
 */
@Composable
fun LanguageDialog(viewModel: NotesViewModel, strings: AppStringResources, onDismiss: () -> Unit) {
    // Read from the view model's StateFlow to decide which row gets the bold name and the check
    // mark.
    val current by viewModel.appLanguage.collectAsState()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(strings.btnBackupCloseDialog) } },
        title = { Text(strings.language, fontWeight = FontWeight.Bold) },
        text = {
            Column {
                // Each row's test tag is built from the language code.
                AppLanguage.entries.forEach { language ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The language is set before onDismiss, so the choice is stored
                                // even though the dialog leaves the composition right after.
                                viewModel.setLanguage(language)
                                onDismiss()
                            }
                            .padding(vertical = 10.dp)
                            .testTag("language_${language.code}"),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(language.flagEmoji, modifier = Modifier.padding(end = 12.dp))
                        // The name takes the remaining width through weight, which keeps the check
                        // mark at the row's right edge.
                        Text(
                            text = language.displayName,
                            modifier = Modifier.weight(1f),
                            fontWeight = if (language == current) FontWeight.Bold else FontWeight.Normal
                        )
                        if (language == current) {
                            Icon(Icons.Filled.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
            }
        }
    )
}
