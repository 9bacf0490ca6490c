/*
 * Compose screen that edits a working copy of a note held in local state and hands it to the view
 * model only through save or delete. Each control replaces that copy with a `copy()` of it.
 * Checklist edits rebuild the decoded item list and write it back as JSON. The due date is picked
 * in two steps: the date dialog fills `pickedDay`, and that opens a time dialog. The two helpers
 * convert between the note's local instant and the UTC midnights that the date picker uses.
 * Colours come from the note's colour index and from whether the theme background is light.
 */
package com.example.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Unarchive
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.model.ChecklistItem
import com.example.data.model.Note
import com.example.ui.i18n.AppStrings
import com.example.ui.theme.NotePastelColors
import com.example.ui.theme.getContrastSecondaryTextColor
import com.example.ui.theme.getContrastTextColor
import com.example.ui.theme.isLightColor
import com.example.ui.viewmodel.NotesViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

// The date picker speaks in UTC midnights; the note keeps a local instant.
private fun utcDayOf(localMillis: Long): Long {
    // Reads the year, month and day of the instant in the device zone and rebuilds that calendar
    // day as UTC midnight. For example, in UTC+2, 01:30 local on 5 March is 23:30 UTC on 4 March.
    // Passing it raw would select 4 March, but this returns 5 March 00:00 UTC.
    val local = Calendar.getInstance().apply { timeInMillis = localMillis }
    return Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        // `clear()` zeroes hour, minute, second and millisecond, so the result is exactly midnight
        // rather than keeping the current time of day.
        clear()
        set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH))
    }.timeInMillis
}

/**
 * Does the reverse of `utcDayOf`: it takes the year, month and day of a UTC midnight and builds an
 * instant in the device zone at the given hour and minute. For example, 5 March 00:00 UTC with 14
 * and 30 gives 5 March 14:30 local time.
 */
private fun localInstant(utcDay: Long, hour: Int, minute: Int): Long {
    val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = utcDay }
    return Calendar.getInstance().apply {
        // Clearing first leaves seconds and milliseconds at zero, so stored due dates fall on
        // whole minutes.
        clear()
        set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), hour, minute)
    }.timeInMillis
}

/**
 * Edits a copy of the note; nothing reaches the database before save. Back closes without saving.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NoteEditorScreen(viewModel: NotesViewModel, editingNote: Note) {
    val appLanguage by viewModel.appLanguage.collectAsState()
    val strings = AppStrings.forLanguage(appLanguage)
    val categories by viewModel.categories.collectAsState()
    // Keyed on `editingNote`, so passing a different note replaces the working copy, while
    // recompositions with the same note keep the unsaved edits.
    var note by remember(editingNote) { mutableStateOf(editingNote) }
    var confirmDelete by remember { mutableStateOf(false) }
    var menuExpanded by remember { mutableStateOf(false) }
    var showSetPin by remember { mutableStateOf(false) }
    // Together with `pickedDay`, this drives the due date flow: the date dialog shows while this
    // flag is set, and the time dialog shows while `pickedDay` is non-null.
    var showDatePicker by remember { mutableStateOf(false) }
    // The day chosen in the date picker, waiting for its time.
    var pickedDay by remember { mutableStateOf<Long?>(null) }

    // This snapshot is taken on each recomposition, and every checklist callback below builds its
    // new list from it.
    val items = note.checklistItems
    // Item changes are stored only by re-encoding the whole list into `checklistJson`, so every
    // add, edit, tick and removal goes through this setter.
    val setItems: (List<ChecklistItem>) -> Unit = { note = note.copy(checklistJson = ChecklistItem.listToJson(it)) }
    // An out-of-range colour index falls back to the first pastel instead of throwing.
    val noteColor = NotePastelColors.getOrElse(note.colorIndex) { NotePastelColors.first() }
    // Whether the theme is light is judged from the scheme background, and that choice selects the
    // light or dark variant of every pastel on the screen.
    val isLightTheme = MaterialTheme.colorScheme.background.isLightColor()
    val background = if (isLightTheme) noteColor.lightBackground else noteColor.darkBackground
    // Text and placeholder colours are picked for contrast against the note background, not taken
    // from the theme.
    val textColor = getContrastTextColor(background)
    val secondaryTextColor = getContrastSecondaryTextColor(background)
    // Transparent containers let the text fields show the note colour behind them.
    val fieldColors = TextFieldDefaults.colors(
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        focusedTextColor = textColor,
        unfocusedTextColor = textColor,
        focusedPlaceholderColor = secondaryTextColor,
        unfocusedPlaceholderColor = secondaryTextColor
    )
    // The delete and save icons are shared composable lambdas, called inside the action buttons
    // below with the current composer.
    val deleteIcon = `ComposableSingletons$NoteEditorScreenKt`.deleteIcon
    val saveIcon = `ComposableSingletons$NoteEditorScreenKt`.saveIcon

    // System back does the same as the back arrow: it closes the editor and drops any unsaved
    // changes.
    BackHandler(onBack = viewModel::closeEditor)

    Scaffold(
        containerColor = background,
        contentColor = textColor,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = if (note.type == "CHECKLIST") strings.checklistAdd else strings.textNoteAdd,
                        color = secondaryTextColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = background),
                navigationIcon = {
                    IconButton(onClick = viewModel::closeEditor, modifier = Modifier.testTag("editor_back")) {
                        // `cancelLabel` is the accessibility description here because leaving this
                        // way discards edits.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = strings.cancelLabel, tint = textColor)
                    }
                },
                actions = {
                    IconButton(onClick = { confirmDelete = true }, modifier = Modifier.testTag("editor_delete")) {
                        // This button only raises `confirmDelete`; the deletion itself runs in the
                        // dialog at the end of this function.
                        deleteIcon(currentComposer, 0)
                    }
                    IconButton(onClick = { viewModel.saveNote(note) }, modifier = Modifier.testTag("editor_save")) {
                        // Save is the only control that passes the edited copy to
                        // `viewModel.saveNote`. It sends pin, archive, lock, category, colour and
                        // due date changes along with the text.
                        saveIcon(currentComposer, 0)
                    }
                    Box {
                        // The Box anchors the dropdown to the overflow button.
                        IconButton(onClick = { menuExpanded = true }, modifier = Modifier.testTag("editor_more")) {
                            Icon(Icons.Filled.MoreVert, contentDescription = null, tint = textColor)
                        }
                        // Each menu item collapses the menu before changing the note, so the menu
                        // never stays open over the result.
                        DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                            // Pinning only flips `isPinned` on the working copy, and it takes
                            // effect on save.
                            DropdownMenuItem(
                                text = { Text(if (note.isPinned) strings.btnUnpin else strings.btnPin) },
                                onClick = {
                                    menuExpanded = false
                                    note = note.copy(isPinned = !note.isPinned)
                                },
                                leadingIcon = { Icon(if (note.isPinned) Icons.Filled.PushPin else Icons.Outlined.PushPin, contentDescription = null) },
                                modifier = Modifier.testTag("editor_pin")
                            )
                            // Archiving also changes only the working copy until save.
                            DropdownMenuItem(
                                text = { Text(if (note.isArchived) strings.btnUnarchive else strings.btnArchive) },
                                onClick = {
                                    menuExpanded = false
                                    note = note.copy(isArchived = !note.isArchived)
                                },
                                leadingIcon = { Icon(if (note.isArchived) Icons.Filled.Unarchive else Icons.Filled.Archive, contentDescription = null) },
                                modifier = Modifier.testTag("editor_archive")
                            )
                            // Locking does not set `isLocked` here. It opens the PIN dialog, and
                            // the lock is applied only once a PIN is entered there.
                            DropdownMenuItem(
                                text = { Text(if (note.isLocked) strings.btnUnlockPin else strings.btnLockPin) },
                                onClick = {
                                    menuExpanded = false
                                    // Unlocking drops the PIN with the lock.
                                    if (note.isLocked) note = note.copy(isLocked = false, pinCode = null) else showSetPin = true
                                },
                                leadingIcon = { Icon(if (note.isLocked) Icons.Filled.LockOpen else Icons.Filled.Lock, contentDescription = null) },
                                modifier = Modifier.testTag("editor_lock")
                            )
                        }
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 8.dp)
        ) {
            // Title edits replace the whole working copy on each keystroke.
            TextField(
                value = note.title,
                onValueChange = { note = note.copy(title = it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("editor_title"),
                textStyle = MaterialTheme.typography.titleLarge,
                placeholder = { Text(strings.titlePlaceholder, style = MaterialTheme.typography.titleLarge) },
                colors = fieldColors
            )
            // Only the exact type string `CHECKLIST` gets the item rows; any other type gets the
            // free-text content field.
            if (note.type == "CHECKLIST") {
                // Rows are addressed by position. Each callback rebuilds the list from the
                // snapshot, changing only the entry at this row's index.
                items.forEachIndexed { index, item ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A tick changes only `isDone` of this row and leaves its text and the
                        // other rows as they were.
                        Checkbox(
                            checked = item.isDone,
                            colors = CheckboxDefaults.colors(uncheckedColor = secondaryTextColor),
                            onCheckedChange = { done -> setItems(items.mapIndexed { i, it -> if (i == index) it.copy(isDone = done) else it }) },
                            modifier = Modifier.testTag("editor_item_check_$index")
                        )
                        // Typing replaces this row's text, re-encoding the whole checklist on each
                        // change.
                        TextField(
                            value = item.text,
                            onValueChange = { text -> setItems(items.mapIndexed { i, it -> if (i == index) it.copy(text = text) else it }) },
                            modifier = Modifier
                                .weight(1f)
                                .testTag("editor_item_$index"),
                            placeholder = { Text(strings.checklistItemHint) },
                            colors = fieldColors
                        )
                        // Removal filters this index out, so later rows shift down one place and
                        // their index-based test tags renumber.
                        IconButton(
                            onClick = { setItems(items.filterIndexed { i, _ -> i != index }) },
                            modifier = Modifier.testTag("editor_item_remove_$index")
                        ) {
                            Icon(Icons.Filled.Close, contentDescription = strings.btnDelete, tint = secondaryTextColor)
                        }
                    }
                }
                // New rows are appended at the end with empty text.
                TextButton(
                    onClick = { setItems(items + ChecklistItem(text = "")) },
                    modifier = Modifier.testTag("editor_add_item")
                ) { Text(strings.addChecklistItemRow, color = textColor) }
            } else {
                // At least six lines stay visible so a new text note has room to write.
                TextField(
                    value = note.content,
                    onValueChange = { note = note.copy(content = it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("editor_content"),
                    placeholder = { Text(strings.contentPlaceholder) },
                    minLines = 6,
                    colors = fieldColors
                )
            }

            // The divider uses the secondary text colour at 30% opacity so it stays faint on any
            // pastel.
            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = secondaryTextColor.copy(alpha = 0.3f))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The `All` entry is left out by a case-insensitive match. Selection is also
                // compared ignoring case, and each test tag uses the lower-cased name.
                categories.filterNot { it.equals("All", ignoreCase = true) }.forEach { category ->
                    FilterChip(
                        selected = note.category.equals(category, ignoreCase = true),
                        onClick = { note = note.copy(category = category) },
                        label = { Text(strings.categoryName(category)) },
                        colors = FilterChipDefaults.filterChipColors(labelColor = textColor),
                        modifier = Modifier.testTag("editor_category_${category.lowercase()}")
                    )
                }
            }

            Text(
                text = strings.colorDesignTitle,
                modifier = Modifier.padding(top = 12.dp, bottom = 6.dp),
                color = secondaryTextColor,
                fontWeight = FontWeight.SemiBold
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // One circle per pastel. The selected one gets a 3 dp primary-coloured border, and
                // the others get a 1 dp border in the pastel's own light or dark border colour.
                NotePastelColors.forEachIndexed { index, color ->
                    val isSelected = index == note.colorIndex
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .background(if (isLightTheme) color.lightBackground else color.darkBackground, CircleShape)
                            .border(
                                width = if (isSelected) 3.dp else 1.dp,
                                color = if (isSelected) MaterialTheme.colorScheme.primary else if (isLightTheme) color.lightBorder else color.darkBorder,
                                shape = CircleShape
                            )
                            .clickable { note = note.copy(colorIndex = index) }
                            .semantics {
                                // Screen readers get the pastel's name and whether it is the
                                // current choice, since the swatch has no visible text.
                                contentDescription = color.name
                                selected = isSelected
                            }
                            .testTag("editor_color_$index")
                    )
                }
            }

            // The whole row opens the date dialog, whether or not a due date is already set.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .clickable { showDatePicker = true }
                    .padding(vertical = 8.dp)
                    .testTag("editor_due_date"),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.Event, contentDescription = null, tint = secondaryTextColor)
                Spacer(modifier = Modifier.width(8.dp))
                Text(strings.setDueDateLabel, modifier = Modifier.weight(1f), color = textColor)
                // The value shows only when a due date exists. It is formatted as `dd.MM.yyyy
                // HH:mm` with the language's calendar locale, in the device's default time zone.
                note.dueDate?.let { due ->
                    Text(
                        text = SimpleDateFormat("dd.MM.yyyy HH:mm", strings.calendarLocale).format(Date(due)),
                        color = textColor,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.testTag("editor_due_date_value")
                    )
                }
            }
            // The clear button appears only while a due date is set and removes it from the
            // working copy.
            if (note.dueDate != null) {
                TextButton(
                    onClick = { note = note.copy(dueDate = null) },
                    modifier = Modifier.testTag("editor_clear_due_date")
                ) { Text(strings.clearDueDateLabel, color = textColor) }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }

    // Confirming closes the dialog first, then deletes the current working copy, unsaved edits
    // included.
    if (confirmDelete) {
        DeleteNoteDialog(
            strings = strings,
            onConfirm = {
                confirmDelete = false
                viewModel.deleteNote(note)
            },
            onDismiss = { confirmDelete = false }
        )
    }

    // A new lock stores the entered PIN with `isLocked`. Returning `true` accepts the PIN at once,
    // and the dialog closes by resetting `showSetPin`.
    if (showSetPin) {
        PinLockDialog(
            mode = PinMode.SET_NEW,
            strings = strings,
            onDismiss = { showSetPin = false },
            onPinEntered = { pin ->
                note = note.copy(isLocked = true, pinCode = pin)
                showSetPin = false
                true
            }
        )
    }

    if (showDatePicker) {
        // The calendar opens on the note's due day or on today, converted to a UTC midnight so the
        // picker highlights the same day the user sees locally.
        val dateState = rememberDatePickerState(initialSelectedDateMillis = utcDayOf(note.dueDate ?: System.currentTimeMillis()))
        // Confirming moves the selected day into `pickedDay`, which closes this dialog and opens
        // the time dialog. Confirm stays disabled while no day is selected.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        pickedDay = dateState.selectedDateMillis
                        showDatePicker = false
                    },
                    enabled = dateState.selectedDateMillis != null,
                    modifier = Modifier.testTag("due_date_confirm")
                ) { Text(strings.applyHexBtn) }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) { Text(strings.cancelLabel) }
            }
        ) {
            // Holds the date selection in `dateState`, which is read only when confirm is pressed.
            DatePicker(
                state = dateState,
                title = { Text(strings.dueDateDialogTitle, modifier = Modifier.padding(start = 24.dp, top = 16.dp)) }
            )
        }
    }

    // Dismissing or cancelling the time dialog sets `pickedDay` back to null, so the chosen date
    // is discarded and the note keeps its old due date.
    pickedDay?.let { day ->
        // Without a due date the time starts at the next full hour.
        val start = Calendar.getInstance().apply {
            // With no due date, an hour is added and the minutes are zeroed. At 10:42 this gives
            // 11:42 and then 11:00, and at 23:20 it gives 00:20 and then 00:00. Only the hour and
            // minute are used; the day comes from `pickedDay`.
            timeInMillis = note.dueDate ?: (System.currentTimeMillis() + 3_600_000L)
            if (note.dueDate == null) set(Calendar.MINUTE, 0)
        }
        // The initial hour and minute are read only when this block first enters composition, so
        // later recompositions keep whatever the user has dialled in.
        val timeState = rememberTimePickerState(
            initialHour = start.get(Calendar.HOUR_OF_DAY),
            initialMinute = start.get(Calendar.MINUTE),
            is24Hour = true
        )
        // Confirming combines the picked UTC day with the chosen hour and minute through
        // `localInstant`, then clears `pickedDay` to close the dialog.
        AlertDialog(
            onDismissRequest = { pickedDay = null },
            title = { Text(strings.dueDateDialogTitle) },
            text = { TimePicker(state = timeState) },
            confirmButton = {
                TextButton(
                    onClick = {
                        note = note.copy(dueDate = localInstant(day, timeState.hour, timeState.minute))
                        pickedDay = null
                    },
                    modifier = Modifier.testTag("due_time_confirm")
                ) { Text(strings.applyHexBtn) }
            },
            dismissButton = {
                TextButton(onClick = { pickedDay = null }) { Text(strings.cancelLabel) }
            }
        )
    }
}
