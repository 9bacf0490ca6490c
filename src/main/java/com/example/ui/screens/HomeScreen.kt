/*
 * Builds the main notes screen from the view model's state flows: a navigation drawer, a top bar,
 * a floating add menu, a tab row, a search field and one of three tab bodies. A non-null editing
 * note replaces the whole screen with the editor. The three tabs render cards through HomeNoteCard
 * and share one noteToUnlock state with it. Whenever that state holds a note, an UNLOCK-mode
 * PinLockDialog is shown. A correct PIN clears the state and opens the note for editing. Drawer
 * entries only set local dialog flags, and each dialog resets its own flag when it closes.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Note
import com.example.ui.components.BackupDialog
import com.example.ui.components.CategoryChips
import com.example.ui.components.DesignDialog
import com.example.ui.components.LanguageDialog
import com.example.ui.components.NoteCard
import com.example.ui.components.NoteEditorScreen
import com.example.ui.components.OcrTranslateDialog
import com.example.ui.components.PinLockDialog
import com.example.ui.components.PinMode
import com.example.ui.i18n.AppStringResources
import com.example.ui.i18n.AppStrings
import com.example.ui.viewmodel.AppTab
import com.example.ui.viewmodel.NotesViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Recomposes whenever any collected flow emits; the language, tab, view mode, search text and open
 * note all come from the view model rather than local state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(viewModel: NotesViewModel) {
    val appLanguage by viewModel.appLanguage.collectAsState()
    // Re-resolves the text bundle on each pass, so a language change shows up across the screen
    // and in every dialog that receives strings.
    val strings = AppStrings.forLanguage(appLanguage)
    val currentTab by viewModel.currentTab.collectAsState()
    val isGridView by viewModel.isGridView.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val editingNote by viewModel.editingNote.collectAsState()

    // Opening and closing the drawer are suspend calls, so they are launched in this
    // composition-bound scope from click handlers.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // A locked card that was tapped waits here for its PIN.
    val noteToUnlock = remember { mutableStateOf<Note?>(null) }
    // Each flag shows one dialog at the bottom of this function; that dialog's close callback sets
    // the flag back to false.
    var showDesignDialog by remember { mutableStateOf(false) }
    var showBackupDialog by remember { mutableStateOf(false) }
    var showLanguageDialog by remember { mutableStateOf(false) }
    var showOcrDialog by remember { mutableStateOf(false) }
    var showOtherAppsDialog by remember { mutableStateOf(false) }
    var fabMenuExpanded by remember { mutableStateOf(false) }

    // An open note takes the whole screen.
    editingNote?.let {
        // Because the remember calls above run before this early return, the dialog flags and any
        // pending unlock keep their values while the editor is open.
        NoteEditorScreen(viewModel, it)
        return
    }

    // Each drawer entry runs its action and closes the drawer.
    val drawerAction: (() -> Unit) -> Unit = { action ->
        action()
        scope.launch { closeDrawer(drawerState) }
    }

    // The drawer content and the main Scaffold share drawerState; the menu button opens the
    // drawer, and drawerAction closes it after each entry's action.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                // The column scrolls so that every entry and the footer stay reachable when the
                // drawer is taller than the screen.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 12.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        notesIconBox()
                        Column(modifier = Modifier.padding(start = 12.dp)) {
                            Text(strings.appTitle, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                            Text(strings.menuHome, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                    // No entry is ever marked selected, because each one opens a dialog or toggles
                    // a setting instead of navigating.
                    NavigationDrawerItem(
                        label = { Text(strings.menuDesignColors) },
                        selected = false,
                        onClick = { drawerAction { showDesignDialog = true } },
                        icon = paletteEmoji,
                        modifier = Modifier.testTag("drawer_design")
                    )
                    NavigationDrawerItem(
                        label = { Text(strings.menuBackupCloud) },
                        selected = false,
                        onClick = { drawerAction { showBackupDialog = true } },
                        icon = cloudSyncIcon,
                        modifier = Modifier.testTag("drawer_backup")
                    )
                    // The badge shows the current language's flag, read from the collected
                    // appLanguage.
                    NavigationDrawerItem(
                        label = { Text(strings.menuLanguageSelect) },
                        selected = false,
                        onClick = { drawerAction { showLanguageDialog = true } },
                        badge = { Text(appLanguage.flagEmoji) },
                        modifier = Modifier.testTag("drawer_language")
                    )
                    // This entry toggles the mode through the view model; its badge names the mode
                    // now in use, and the new value arrives through isGridView.
                    NavigationDrawerItem(
                        label = { Text(strings.menuGridListToggle) },
                        selected = false,
                        onClick = { drawerAction { viewModel.toggleViewMode() } },
                        badge = { Text(if (isGridView) strings.displayModeGrid else strings.displayModeList) },
                        modifier = Modifier.testTag("drawer_view_mode")
                    )
                    NavigationDrawerItem(
                        label = { Text(strings.menuCamOcrTranslate) },
                        selected = false,
                        onClick = { drawerAction { showOcrDialog = true } },
                        icon = documentScannerIcon,
                        modifier = Modifier.testTag("drawer_scan")
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The card is clickable through its onClick and, like the other entries,
                    // closes the drawer after setting its flag.
                    Card(
                        onClick = { drawerAction { showOtherAppsDialog = true } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("drawer_other_apps"),
                        content = kassenbuchPromoCardContent
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    persistentFooter()
                }
            }
        }
    ) {
        Scaffold(
            topBar = {
                CenterAlignedTopAppBar(
                    title = { Text(strings.appTitle, modifier = Modifier.testTag("app_title"), fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(
                            onClick = { scope.launch { toggleDrawer(drawerState) } },
                            modifier = Modifier.testTag("menu_button"),
                            content = menuIcon
                        )
                    }
                )
            },
            floatingActionButton = {
                if (currentTab == AppTab.NOTES) {
                    // The Box gives the DropdownMenu an anchor at the FAB. The whole FAB exists
                    // only on the NOTES tab, so the menu cannot be opened from the other tabs.
                    Box {
                        FloatingActionButton(
                            onClick = { fabMenuExpanded = true },
                            modifier = Modifier.testTag("add_note_fab")
                        ) {
                            Icon(Icons.Filled.Add, contentDescription = strings.textNoteAdd)
                        }
                        DropdownMenu(expanded = fabMenuExpanded, onDismissRequest = { fabMenuExpanded = false }) {
                            // Each item closes the menu first and then asks the view model to
                            // start a note of the named kind, "TEXT" here and "CHECKLIST" below.
                            DropdownMenuItem(
                                text = { Text(strings.textNoteAdd) },
                                onClick = {
                                    fabMenuExpanded = false
                                    viewModel.startCreateNote("TEXT")
                                },
                                modifier = Modifier.testTag("fab_text_note")
                            )
                            DropdownMenuItem(
                                text = { Text(strings.checklistAdd) },
                                onClick = {
                                    fabMenuExpanded = false
                                    viewModel.startCreateNote("CHECKLIST")
                                },
                                modifier = Modifier.testTag("fab_checklist")
                            )
                        }
                    }
                }
            }
        ) { padding ->
            Column(modifier = Modifier
                .fillMaxSize()
                .padding(padding)) {
                // The selected index is the tab's ordinal, and the tabs are drawn from
                // AppTab.entries in the same order, so the indicator lines up with the tab that is
                // drawn as selected.
                TabRow(selectedTabIndex = currentTab.ordinal) {
                    AppTab.entries.forEach { tab ->
                        Tab(
                            selected = tab == currentTab,
                            onClick = { viewModel.selectTab(tab) },
                            text = {
                                Text(
                                    when (tab) {
                                        // This when must cover every AppTab; adding a tab also
                                        // needs a label here and a branch in the content when
                                        // further down.
                                        AppTab.NOTES -> strings.tabNotes
                                        AppTab.CALENDAR -> strings.tabCalendar
                                        AppTab.ARCHIVE -> strings.tabArchive
                                    }
                                )
                            },
                            modifier = Modifier.testTag("tab_${tab.name.lowercase()}")
                        )
                    }
                }
                // The search field is hidden on the calendar tab; the query itself stays in the
                // view model and shows again on the other tabs.
                if (currentTab != AppTab.CALENDAR) {
                    OutlinedTextField(
                        value = searchQuery,
                        onValueChange = viewModel::setSearchQuery,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .testTag("search_field"),
                        placeholder = { Text(strings.searchPlaceholder) },
                        leadingIcon = searchLeadingIcon,
                        trailingIcon = if (searchQuery.isNotEmpty()) {
                            {
                                // The clear button exists only while the query is not empty;
                                // otherwise trailingIcon is null and the slot is left out.
                                IconButton(
                                    onClick = { viewModel.setSearchQuery("") },
                                    modifier = Modifier.testTag("clear_search_button"),
                                    content = clearSearchIcon
                                )
                            }
                        } else null,
                        singleLine = true
                    )
                }
                // Only the active tab's composable is in the composition; each one collects its
                // own flows and receives the shared noteToUnlock.
                when (currentTab) {
                    AppTab.NOTES -> NotesTab(viewModel, strings, searchQuery, isGridView, noteToUnlock)
                    AppTab.CALENDAR -> CalendarTab(viewModel, strings, noteToUnlock)
                    AppTab.ARCHIVE -> ArchiveTab(viewModel, strings, noteToUnlock)
                }
            }
        }
    }

    // Each dialog's trailing lambda is its close callback, which clears the flag that shows it.
    if (showDesignDialog) DesignDialog(viewModel, strings) { showDesignDialog = false }
    if (showLanguageDialog) LanguageDialog(viewModel, strings) { showLanguageDialog = false }
    if (showBackupDialog) BackupDialog(viewModel, strings) { showBackupDialog = false }
    if (showOcrDialog) OcrTranslateDialog(viewModel, strings) { showOcrDialog = false }

    // The dialog exists only while a note waits to be unlocked. onPinEntered returns unlockNote's
    // Boolean, so a false result leaves the dialog open with its incorrect-PIN text.
    noteToUnlock.value?.let { locked ->
        PinLockDialog(
            mode = PinMode.UNLOCK,
            strings = strings,
            onDismiss = { noteToUnlock.value = null },
            onPinEntered = { pin ->
                viewModel.unlockNote(locked, pin).also { opened ->
                    if (opened) {
                        // Clearing the pending note removes this dialog; opening the note then
                        // sets editingNote, which makes the next pass return early into the
                        // editor.
                        noteToUnlock.value = null
                        viewModel.openNoteForEdit(locked)
                    }
                }
            }
        )
    }

    // Both the confirm button and a dismiss only hide this dialog.
    if (showOtherAppsDialog) {
        AlertDialog(
            onDismissRequest = { showOtherAppsDialog = false },
            confirmButton = {
                Button(
                    onClick = { showOtherAppsDialog = false },
                    modifier = Modifier.testTag("other_apps_download_button"),
                    content = kassenbuchDownloadButtonContent
                )
            },
            icon = rocketEmojiLarge,
            title = centerTitleText,
            text = otherAppsSection
        )
    }
}

/**
 * A card shows as locked only while the note is locked and its id is not in unlockedNoteIds.
 * Example: a locked note with id 7 and unlockedNoteIds {7} is drawn unlocked. Each action is a
 * small callable object that captures this note together with the view model.
 */
@Composable
private fun HomeNoteCard(
    note: Note,
    viewModel: NotesViewModel,
    strings: AppStringResources,
    noteToUnlock: MutableState<Note?>,
    modifier: Modifier = Modifier
) {
    // Every card collects this set itself, so a note unlocked anywhere updates all of its cards.
    val unlockedNoteIds by viewModel.unlockedNoteIds.collectAsState()
    NoteCard(
        note = note,
        strings = strings,
        isLocked = note.isLocked && note.id !in unlockedNoteIds,
        onClick = OpenNoteOrUnlock(note, viewModel, noteToUnlock),
        onTogglePin = PinNote(viewModel, note),
        onToggleArchive = ArchiveNote(viewModel, note),
        onDelete = DeleteNote(viewModel, note),
        onToggleChecklistItem = ToggleChecklistItem(viewModel, note),
        modifier = modifier
    )
}

@Composable
private fun SectionHeader(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp),
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelLarge
    )
}

/**
 * A null subtitle leaves out the second line, as the no-match search result does.
 */
@Composable
private fun EmptyState(title: String, subtitle: String?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(title, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
        if (subtitle != null) {
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Splits the filtered active notes into pinned and other notes; filter keeps their order, so each
 * section stays in the order the view model gives.
 */
@Composable
private fun NotesTab(
    viewModel: NotesViewModel,
    strings: AppStringResources,
    searchQuery: String,
    isGridView: Boolean,
    noteToUnlock: MutableState<Note?>
) {
    val categories by viewModel.categories.collectAsState()
    val selectedCategory by viewModel.selectedCategory.collectAsState()
    val notes by viewModel.filteredActiveNotes.collectAsState()
    val pinned = notes.filter { it.isPinned }
    val others = notes.filter { !it.isPinned }

    // Category chips appear even when the list below is empty, so categories can still be changed
    // or switched when nothing matches.
    CategoryChips(
        categories = categories,
        selectedCategory = selectedCategory,
        onCategorySelected = viewModel::setCategory,
        onAddCategory = viewModel::addCategory,
        onRenameCategory = viewModel::renameCategory,
        onDeleteCategory = viewModel::deleteCategory,
        displayName = strings::categoryName,
        addCategoryLabel = strings.categoryNew,
        addCategoryTitle = strings.addCategoryDialogTitle,
        categoryNameLabel = strings.addCategoryNameHint,
        addButtonLabel = strings.addConfirmLabel,
        cancelButtonLabel = strings.cancelLabel,
        manageCategoriesTitle = strings.categoriesManagementTitle,
        editLabel = strings.editCategory,
        deleteLabel = strings.deleteCategory,
        deleteConfirmMessage = strings.confirmDeleteCategory
    )

    // A query that is blank but not empty, such as "  ", counts as no search and gets the generic
    // empty texts; the return skips the list entirely.
    if (notes.isEmpty()) {
        if (searchQuery.isNotBlank()) EmptyState(strings.noNotesMatchFormat(searchQuery), null)
        else EmptyState(strings.emptyNotesTitle, strings.emptyNotesSubtitle)
        return
    }
    // The Pinned section comes first; the Others header shows only beside it.
    val sections = listOfNotNull(
        pinned.takeIf { it.isNotEmpty() }?.let { strings.sectionPinned to it },
        others.takeIf { it.isNotEmpty() }?.let { (if (pinned.isNotEmpty()) strings.sectionOthers else null) to it }
    )
    // The grid and the list share the same padding, so switching modes keeps the margins.
    val contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
    if (isGridView) {
        // Two fixed columns; headers and the bottom spacer span both columns through maxLineSpan.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .testTag("notes_grid"),
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A null header only occurs in the others section when there are no pinned notes, so a
            // lone section is drawn without a heading.
            sections.forEach { (header, sectionNotes) ->
                if (header != null) item(span = { GridItemSpan(maxLineSpan) }) { SectionHeader(header) }
                // Keys are note ids in one lazy scope; pinned and other notes come from a split on
                // isPinned, so no id appears twice.
                items(sectionNotes, key = { it.id }, contentType = ItemsDefaultContentType) { note ->
                    HomeNoteCard(note, viewModel, strings, noteToUnlock)
                }
            }
            // Ends the grid with a full-width spacer item after the last section.
            item(span = { GridItemSpan(maxLineSpan) }, content = lazyGridBottomSpacer)
        }
    } else {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .testTag("notes_list"),
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The list mode repeats the grid's section logic, with plain items for the headers.
            sections.forEach { (header, sectionNotes) ->
                if (header != null) item { SectionHeader(header) }
                items(sectionNotes, key = { it.id }, contentType = ItemsDefaultContentType) { note ->
                    HomeNoteCard(note, viewModel, strings, noteToUnlock)
                }
            }
            // Ends the list with a spacer item after the last note.
            item(content = lazyListBottomSpacer)
        }
    }
}

/**
 * Shows the filtered archived notes as a single list without sections, or an empty state when
 * there are none.
 */
@Composable
private fun ArchiveTab(viewModel: NotesViewModel, strings: AppStringResources, noteToUnlock: MutableState<Note?>) {
    val notes by viewModel.filteredArchivedNotes.collectAsState()
    if (notes.isEmpty()) {
        EmptyState(strings.archiveEmpty, strings.archiveEmptySubtitle)
        return
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("archive_list"),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(notes, key = { it.id }, contentType = ItemsDefaultContentType) { note ->
            HomeNoteCard(note, viewModel, strings, noteToUnlock)
        }
        item(content = lazyListBottomSpacer)
    }
}

/**
 * Two instants count as the same day when their year and day-of-year match. Both calendars come
 * from Calendar.getInstance, so the device's default zone decides where a day starts.
 */
private fun sameDay(a: Calendar, b: Calendar) =
    a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

private fun calendarOf(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

/**
 * Draws a month grid for shownMonth, highlights the selected date, and marks days that have
 * scheduled notes. Below the grid come an add button for the selected date and that day's notes.
 */
@Composable
private fun CalendarTab(viewModel: NotesViewModel, strings: AppStringResources, noteToUnlock: MutableState<Note?>) {
    val selectedDate by viewModel.selectedCalendarDate.collectAsState()
    // Starts from an empty list until the flow emits, so the first frame shows no marks and no day
    // notes.
    val scheduledNotes by viewModel.scheduledNotesFlow.collectAsState(initial = emptyList())
    // Any instant of the month on show.
    var shownMonth by remember { mutableLongStateOf(selectedDate) }
    val selected = calendarOf(selectedDate)
    // Pinned to day 1, so DAY_OF_WEEK gives the weekday on which the month starts and month
    // arithmetic never clamps a day.
    val month = calendarOf(shownMonth).apply { set(Calendar.DAY_OF_MONTH, 1) }
    // Weeks start on Monday, as the days-of-week texts do.
    val leadingBlanks = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7
    val daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH)
    // Clones before setting the day so that month itself stays on day 1 for the other cells.
    val dayOf = { day: Int -> (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, day) } }
    // Keeps the scheduled notes whose due date falls on the selected day; these are listed under
    // the grid.
    val dayNotes = scheduledNotes.filter { sameDay(calendarOf(it.dueDate!!), selected) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Steps back one month from the day-1 calendar. Example: 1 March becomes 1 February,
            // with no end-of-month clamping.
            IconButton(
                onClick = { shownMonth = (month.clone() as Calendar).apply { add(Calendar.MONTH, -1) }.timeInMillis },
                modifier = Modifier.testTag("calendar_previous_month")
            ) { Icon(Icons.Filled.ChevronLeft, contentDescription = null) }
            // "LLLL" is the stand-alone month name, formatted in the language's calendarLocale.
            Text(
                text = SimpleDateFormat("LLLL yyyy", strings.calendarLocale).format(month.time),
                modifier = Modifier
                    .weight(1f)
                    .testTag("calendar_month_title"),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold
            )
            IconButton(
                onClick = { shownMonth = (month.clone() as Calendar).apply { add(Calendar.MONTH, 1) }.timeInMillis },
                modifier = Modifier.testTag("calendar_next_month")
            ) { Icon(Icons.Filled.ChevronRight, contentDescription = null) }
        }
        Row {
            // Each day name takes a weight-1 cell, so the header lines up with the seven day cells
            // of each week row when the list has seven entries.
            strings.calendarDaysOfWeek.forEach { dayName ->
                Text(
                    text = dayName,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
        }
        (0 until (leadingBlanks + daysInMonth + 6) / 7).forEach { week ->
            Row {
                (0 until 7).forEach { column ->
                    val day = week * 7 + column - leadingBlanks + 1
                    // Rows number (blanks + days + 6) / 7, which is the ceiling of the total over
                    // 7. Example: 2 blanks and 31 days give 39/7 = 5 rows. A cell's day is week*7
                    // + column − blanks + 1, so week 0, column 0 gives −1 (blank) and column 2
                    // gives day 1. Each cell is a square weight-1 box, so blank cells keep the
                    // spacing.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        // Leading and trailing cells outside 1..daysInMonth stay empty.
                        if (day in 1..daysInMonth) {
                            val date = dayOf(day)
                            val isSelected = sameDay(date, selected)
                            // Scans every scheduled note for each drawn day to decide whether that
                            // day gets the small mark.
                            val hasNotes = scheduledNotes.any { sameDay(calendarOf(it.dueDate!!), date) }
                            Column(
                                modifier = Modifier
                                    .size(40.dp)
                                    .background(
                                        if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent,
                                        CircleShape
                                    )
                                    .clickable {
                                        // The day changes; the time of day stays.
                                        viewModel.setSelectedCalendarDate(
                                            calendarOf(selectedDate).apply {
                                                set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), day)
                                            }.timeInMillis
                                        )
                                    }
                                    .testTag("calendar_day_$day"),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center
                            ) {
                                // The selected day swaps to onPrimary text so it stays readable on
                                // the filled circle.
                                Text(
                                    text = day.toString(),
                                    color = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                                )
                                // The mark also inverts its colour on the selected day so it shows
                                // against the primary fill.
                                if (hasNotes) {
                                    Box(
                                        modifier = Modifier
                                            .size(5.dp)
                                            .background(
                                                if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary,
                                                CircleShape
                                            )
                                            .testTag("calendar_mark_$day")
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
        // Starts a text note and passes the selected date, including its time of day, to
        // startCreateNote.
        OutlinedButton(
            onClick = { viewModel.startCreateNote("TEXT", selectedDate) },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("calendar_add_note")
        ) {
            Icon(Icons.Filled.Add, contentDescription = null)
            Text(strings.dayNotesTitleAdd, modifier = Modifier.padding(start = 6.dp))
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The empty message appears only when no note falls on the selected day; the loop below
        // then draws nothing.
        if (dayNotes.isEmpty()) {
            Text(
                text = strings.dayNotesEmpty,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
        }
        // Day notes sit in the scrolling column rather than a lazy list, so all of them are
        // composed at once.
        dayNotes.forEach { note ->
            HomeNoteCard(note, viewModel, strings, noteToUnlock, modifier = Modifier.padding(vertical = 4.dp))
        }
    }
}
