/*
 * Draws one note as a card for the home screen list and owns the per-card UI state: whether the
 * overflow menu is open and whether the delete confirmation shows. Every change to the note leaves
 * through the callbacks (open, pin, archive, delete, tick a checklist item), so the card itself
 * never touches storage. The body is chosen in order: locked hint, checklist preview with
 * progress, or text content. A due date line follows whenever one is set.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Note
import com.example.ui.i18n.AppStringResources
import com.example.ui.theme.NotePastelColors
import com.example.ui.theme.getContrastSecondaryTextColor
import com.example.ui.theme.getContrastTextColor
import com.example.ui.theme.isLightColor
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Checklist rows shown on a card; e.g. with 7 items the card shows the first 4, a line for the
 * other 3, and progress over all 7.
 */
private const val CHECKLIST_PREVIEW_ITEMS = 4

/**
 * One note on the home screen. A locked note that is not unlocked shows only that it is locked.
 * The card is drawn in the note's entry of NotePastelColors, light or dark by the theme.
 */
@Composable
fun NoteCard(
    note: Note,
    strings: AppStringResources,
    isLocked: Boolean,
    onClick: () -> Unit,
    onTogglePin: () -> Unit,
    onToggleArchive: () -> Unit,
    onDelete: () -> Unit,
    onToggleChecklistItem: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Both flags are remembered per card, so opening one card's menu does not affect another.
    var menuExpanded by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }
    // getOrElse falls back to the first colour for an index outside the list, e.g. -1 or one past
    // the end, so a bad colorIndex still draws a card.
    val noteColor = NotePastelColors.getOrElse(note.colorIndex) { NotePastelColors.first() }
    // Light or dark is judged from the current colour scheme's background, so it follows the theme
    // actually applied, whichever ThemeMode produced it.
    val isLightTheme = MaterialTheme.colorScheme.background.isLightColor()
    val background = if (isLightTheme) noteColor.lightBackground else noteColor.darkBackground
    val border = if (isLightTheme) noteColor.lightBorder else noteColor.darkBorder
    // Both text colours are derived from the chosen background so they contrast with it on light
    // and dark cards alike.
    val textColor = getContrastTextColor(background)
    val secondaryTextColor = getContrastSecondaryTextColor(background)
    val menuDeleteIcon = `ComposableSingletons$NoteCardKt`.menuDeleteIcon
    val dialogDeleteIcon = `ComposableSingletons$NoteCardKt`.dialogDeleteIcon

    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag("note_card_${note.id}"),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = background, contentColor = textColor),
        border = BorderStroke(1.dp, border)
    ) {
        // The smaller top and end padding lets the menu button's own touch area sit near the
        // card's corner.
        Column(modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 4.dp, bottom = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (note.isPinned) {
                    Icon(
                        imageVector = Icons.Filled.PushPin,
                        contentDescription = strings.sectionPinned,
                        modifier = Modifier.size(16.dp),
                        tint = secondaryTextColor
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                }
                // While locked, the real title is replaced by a fixed label; an unlocked checklist
                // with a blank title gets a placeholder, while a blank text note shows an empty
                // title.
                val title = if (isLocked) strings.lockedNoteTitle
                else note.title.ifBlank { if (note.type == "CHECKLIST") strings.todoUntitled else "" }
                // weight(1f) gives the title what is left after the pin icon and the menu button,
                // so a long title wraps to two lines and then ellipsizes instead of pushing the
                // button off the card.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Box {
                    IconButton(
                        onClick = { menuExpanded = true },
                        modifier = Modifier.testTag("note_menu_${note.id}")
                    ) {
                        Icon(Icons.Filled.MoreVert, contentDescription = null, tint = secondaryTextColor)
                    }
                    DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                        // Labels follow the note's current state, so the same item pins or unpins.
                        DropdownMenuItem(
                            text = { Text(if (note.isPinned) strings.btnUnpin else strings.btnPin) },
                            onClick = {
                                menuExpanded = false
                                onTogglePin()
                            },
                            modifier = Modifier.testTag("note_menu_pin")
                        )
                        DropdownMenuItem(
                            text = { Text(if (note.isArchived) strings.btnUnarchive else strings.btnArchive) },
                            onClick = {
                                menuExpanded = false
                                onToggleArchive()
                            },
                            modifier = Modifier.testTag("note_menu_archive")
                        )
                        // Delete only opens the confirmation; onDelete runs from the dialog's
                        // confirm button. Each menu item closes the menu before acting.
                        DropdownMenuItem(
                            text = { Text(strings.btnDelete, color = MaterialTheme.colorScheme.error) },
                            onClick = {
                                menuExpanded = false
                                confirmDelete = true
                            },
                            leadingIcon = { menuDeleteIcon(currentComposer, 0) },
                            modifier = Modifier.testTag("note_menu_delete")
                        )
                    }
                }
            }

            // The lock hint replaces the body entirely; no content or checklist items are drawn.
            if (isLocked) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(16.dp), tint = secondaryTextColor)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(text = strings.todoLockedHint, color = secondaryTextColor, fontSize = 13.sp)
                }
            } else if (note.type == "CHECKLIST") {
                val items = note.checklistItems
                // take keeps the original positions 0 to 3, so the index handed to
                // onToggleChecklistItem is the item's index in the full list.
                items.take(CHECKLIST_PREVIEW_ITEMS).forEachIndexed { index, item ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = item.isDone,
                            onCheckedChange = { onToggleChecklistItem(index) },
                            modifier = Modifier
                                .size(32.dp)
                                .testTag("card_checklist_item_${note.id}_$index")
                        )
                        Text(
                            text = item.text,
                            color = if (item.isDone) secondaryTextColor else textColor,
                            textDecoration = if (item.isDone) TextDecoration.LineThrough else null,
                            fontSize = 14.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                if (items.size > CHECKLIST_PREVIEW_ITEMS) {
                    Text(
                        text = strings.todoChecklistFormat(items.size - CHECKLIST_PREVIEW_ITEMS),
                        color = secondaryTextColor,
                        fontSize = 12.sp
                    )
                }
                // Progress counts done items over the whole list, not only the preview; an empty
                // checklist gives 0 of 0.
                Text(
                    text = strings.todoProgressFormat(items.count { it.isDone }, items.size),
                    color = secondaryTextColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            } else if (note.content.isNotBlank()) {
                // Text notes show up to six lines of content; blank content shows no body at all.
                Text(
                    text = note.content,
                    modifier = Modifier.padding(end = 8.dp),
                    color = secondaryTextColor,
                    fontSize = 14.sp,
                    maxLines = 6,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // Drawn for any note with a due date, after whichever body was chosen above.
            note.dueDate?.let { due ->
                Spacer(modifier = Modifier.padding(top = 6.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    Icon(Icons.Filled.Event, contentDescription = null, modifier = Modifier.size(14.dp), tint = secondaryTextColor)
                    // Formatted as day.month.year with a 24-hour time in the calendar locale of
                    // the current strings, using the device's default time zone; a new
                    // SimpleDateFormat is made on each composition.
                    Text(
                        text = SimpleDateFormat("dd.MM.yyyy HH:mm", strings.calendarLocale).format(Date(due)),
                        color = secondaryTextColor,
                        fontSize = 12.sp,
                        modifier = Modifier.testTag("note_due_${note.id}")
                    )
                }
            }
        }
    }

    // Both outcomes clear confirmDelete, and only confirm calls onDelete, so cancelling leaves the
    // note as it was.
    if (confirmDelete) {
        DeleteNoteDialog(
            strings = strings,
            onConfirm = {
                confirmDelete = false
                onDelete()
            },
            onDismiss = { confirmDelete = false },
            icon = { dialogDeleteIcon(currentComposer, 0) }
        )
    }
}

/**
 * Asks before a note is deleted, from its card or from the editor.
 */
@Composable
internal fun DeleteNoteDialog(
    strings: AppStringResources,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    icon: (@Composable () -> Unit)? = null
) {
    // The dialog never closes itself: both buttons only call back, so the caller must drop it from
    // composition, as NoteCard does by clearing its flag. The question sits in the body with no
    // title, and the confirm button uses the error colour.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onConfirm,
                modifier = Modifier.testTag("confirm_delete_note_button"),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
            ) { Text(strings.confirmLabel) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(strings.cancelLabel) }
        },
        icon = icon,
        text = { Text(strings.deleteConfirmDialogTitle) }
    )
}
