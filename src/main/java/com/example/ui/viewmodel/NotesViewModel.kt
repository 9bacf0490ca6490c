/*
 * Holds the state and actions behind the notes screens. It opens the database in init and exposes
 * the repository's note flows, and it keeps settings, navigation, search, editor and unlock state
 * in private MutableStateFlows that are published read-only. The filtered lists come from
 * combining a note flow with the selected category and the search query, so setters only write a
 * flow value and the lists recompute. Settings and custom categories are read from one
 * SharedPreferences file at construction and written back on each change. Note changes run in
 * viewModelScope through the repository, and saving, archiving and deleting also call
 * ReminderScheduler.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.backup.BackupManager
import com.example.data.db.AppDatabase
import com.example.data.model.ChecklistItem
import com.example.data.model.Note
import com.example.data.reminder.ReminderScheduler
import com.example.data.repository.NoteRepository
import com.example.ui.i18n.AppLanguage
import com.example.ui.theme.ThemeMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gets its Application from AndroidViewModel, and getApplication() is the context passed to every
 * ReminderScheduler call.
 */
class NotesViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This one preferences file stores every setting and the category list. Values are read during
     * construction and written with apply().
     */
    private val prefs = application.getSharedPreferences("app_prefs_26", Context.MODE_PRIVATE)
    /**
     * The repository and the four flows are assigned only in init. Kotlin runs property
     * initializers and init blocks in textual order, so init must stay above the filtered flows
     * that read activeNotesFlow and archivedNotesFlow.
     */
    private val repository: NoteRepository

    // ── Raw Data Flows ──
    val activeNotesFlow: Flow<List<Note>>
    val archivedNotesFlow: Flow<List<Note>>
    val scheduledNotesFlow: Flow<List<Note>>
    val allNotesFlow: Flow<List<Note>>

    init {
        val db = AppDatabase.getInstance(application)
        repository = NoteRepository(db.noteDao())

        activeNotesFlow = repository.activeNotes
        archivedNotesFlow = repository.archivedNotes
        scheduledNotesFlow = repository.scheduledNotes
        allNotesFlow = repository.allNotes
    }

    // ── Preferences State ──
    private val _appLanguage = MutableStateFlow(AppLanguage.fromCode(prefs.getString("selected_lang", "de") ?: "de"))
    /**
     * Starts from the stored language code, or "de" when none is stored. AppLanguage.fromCode
     * decides how an unknown code is handled.
     */
    val appLanguage: StateFlow<AppLanguage> = _appLanguage.asStateFlow()

    private val _themeMode = MutableStateFlow(
        try {
            // valueOf throws for a stored name that matches no ThemeMode constant, and the catch
            // then falls back to SYSTEM instead of failing construction.
            ThemeMode.valueOf(prefs.getString("theme_mode", "SYSTEM") ?: "SYSTEM")
        } catch (_: Exception) {
            ThemeMode.SYSTEM
        }
    )
    val themeMode: StateFlow<ThemeMode> = _themeMode.asStateFlow()

    private val _selectedPaletteId = MutableStateFlow(prefs.getString("palette_id", "bright") ?: "bright")
    val selectedPaletteId: StateFlow<String> = _selectedPaletteId.asStateFlow()

    /**
     * An empty string means no custom accent. setAccentPalette writes it back to empty.
     */
    private val _customAccentHex = MutableStateFlow(prefs.getString("custom_accent_hex", "") ?: "")
    val customAccentHex: StateFlow<String> = _customAccentHex.asStateFlow()

    // ── Navigation & UI State ──
    private val _currentTab = MutableStateFlow(AppTab.NOTES)
    val currentTab: StateFlow<AppTab> = _currentTab.asStateFlow()

    private val _selectedCategory = MutableStateFlow("All")
    val selectedCategory: StateFlow<String> = _selectedCategory.asStateFlow()

    /**
     * This runs during construction. It works because prefs is declared above and is already set.
     */
    private val _categories = MutableStateFlow<List<String>>(loadCategoriesFromPrefs())
    val categories: StateFlow<List<String>> = _categories.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _isGridView = MutableStateFlow(true)
    val isGridView: StateFlow<Boolean> = _isGridView.asStateFlow()

    /**
     * Ids are only ever added, never removed, and the set lives only in memory.
     */
    private val _unlockedNoteIds = MutableStateFlow<Set<Long>>(emptySet())
    val unlockedNoteIds: StateFlow<Set<Long>> = _unlockedNoteIds.asStateFlow()

    /**
     * Epoch milliseconds, defaulting to the moment the ViewModel is created.
     */
    private val _selectedCalendarDate = MutableStateFlow<Long>(System.currentTimeMillis())
    val selectedCalendarDate: StateFlow<Long> = _selectedCalendarDate.asStateFlow()

    // ── Editor State ──
    private val _editingNote = MutableStateFlow<Note?>(null)
    val editingNote: StateFlow<Note?> = _editingNote.asStateFlow()

    // ── Derived & Filtered Notes ──
    val filteredActiveNotes: StateFlow<List<Note>> = combine(
        activeNotesFlow,
        _selectedCategory,
        _searchQuery
    ) { notes, category, query ->
        val selectedKey = normalizeCategoryKey(category)
        notes.filter { note ->
            val noteKey = normalizeCategoryKey(note.category)
            val matchesCat = selectedKey == "all" || noteKey == selectedKey || (selectedKey == "todo" && note.type == "CHECKLIST")
            // A blank query keeps every note. Otherwise a case-insensitive substring hit in the
            // title, the content or the raw checklist JSON counts as a match.
            val matchesQuery = query.isBlank() ||
                    note.title.contains(query, ignoreCase = true) ||
                    note.content.contains(query, ignoreCase = true) ||
                    note.checklistJson.contains(query, ignoreCase = true)
            matchesCat && matchesQuery
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    /**
     * Unlike the active list, this ignores the category and does not search checklist JSON. Like
     * it, sharing stops 5 seconds after the last collector leaves, and the list starts empty.
     */
    val filteredArchivedNotes: StateFlow<List<Note>> = combine(
        archivedNotesFlow,
        _searchQuery
    ) { notes, query ->
        notes.filter { note ->
            query.isBlank() ||
            note.title.contains(query, ignoreCase = true) ||
            note.content.contains(query, ignoreCase = true)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    // ── Persistence of Custom Categories ──
    private fun loadCategoriesFromPrefs(): List<String> {
        val saved = prefs.getString("saved_categories_csv", null)
        if (!saved.isNullOrBlank()) {
            // Entries are joined with "|||", so a name may contain commas. Pieces are trimmed and
            // blank ones dropped, and "All" is put first if missing. For example, "Work|||
            // |||Gym" gives All, Work, Gym. With no saved value, or nothing usable in it, the six
            // defaults are returned.
            val parsed = saved.split("|||").map { it.trim() }.filter { it.isNotBlank() }
            if (parsed.isNotEmpty()) {
                return if (parsed.any { it.equals("All", ignoreCase = true) }) parsed else listOf("All") + parsed
            }
        }
        return listOf("All", "Personal", "Work", "To-Do", "Ideas", "Shopping")
    }

    private fun saveCategoriesToPrefs(cats: List<String>) {
        prefs.edit().putString("saved_categories_csv", cats.joinToString("|||")).apply()
    }

    /**
     * Maps the listed spellings of the built-in categories to one English key. Any other name is
     * only trimmed and lower-cased, so "Gym " and "gym" give the same key.
     */
    private fun normalizeCategoryKey(name: String): String {
        val n = name.trim().lowercase()
        return when {
            n in listOf("all", "alle", "tümü", "tumu", "tout") -> "all"
            n in listOf("personal", "persönlich", "personlich", "kişisel", "kisisel", "personnel") -> "personal"
            n in listOf("work", "arbeit", "iş", "is", "travail") -> "work"
            n in listOf("to-do", "todo", "aufgaben", "yapılacaklar", "yapilacaklar", "tasks", "à faire", "a faire") -> "todo"
            n in listOf("ideas", "ideen", "fikirler", "idées", "idees") -> "ideas"
            n in listOf("shopping", "einkaufen", "alışveriş", "alisveris", "courses") -> "shopping"
            else -> n
        }
    }

    // ── Actions ──
    fun selectTab(tab: AppTab) {
        _currentTab.value = tab
    }

    fun setCategory(category: String) {
        _selectedCategory.value = category
    }

    fun addCategory(newCategory: String) {
        val clean = newCategory.trim()
        // The duplicate check ignores case, so adding "work" when "Work" exists does nothing. A
        // newly added category becomes the selection right away.
        if (clean.isNotEmpty() && _categories.value.none { it.equals(clean, ignoreCase = true) }) {
            val updated = _categories.value + clean
            _categories.value = updated
            _selectedCategory.value = clean
            saveCategoriesToPrefs(updated)
        }
    }

    fun renameCategory(oldCategory: String, newCategory: String) {
        val clean = newCategory.trim()
        // "All" is never renamed. The list, the selection and the prefs change at once, and the
        // notes in the repository are updated afterwards in a coroutine.
        if (clean.isNotEmpty() && !oldCategory.equals("All", ignoreCase = true)) {
            val updatedList = _categories.value.map { if (it.equals(oldCategory, ignoreCase = true)) clean else it }
            _categories.value = updatedList
            if (_selectedCategory.value.equals(oldCategory, ignoreCase = true)) {
                _selectedCategory.value = clean
            }
            saveCategoriesToPrefs(updatedList)
            viewModelScope.launch {
                repository.updateCategory(oldCategory, clean)
            }
        }
    }

    fun deleteCategory(categoryToDelete: String) {
        if (categoryToDelete.equals("All", ignoreCase = true)) return
        val updatedList = _categories.value.filter { !it.equals(categoryToDelete, ignoreCase = true) }
        // Falls back to a list of just "All" if removing the entry leaves nothing.
        val finalCats = if (updatedList.isEmpty()) listOf("All") else updatedList
        _categories.value = finalCats
        if (_selectedCategory.value.equals(categoryToDelete, ignoreCase = true)) {
            _selectedCategory.value = "All"
        }
        saveCategoriesToPrefs(finalCats)
        viewModelScope.launch {
            // Notes in the removed category are moved to "Personal" in the repository.
            repository.updateCategory(categoryToDelete, "Personal") // default reassign
        }
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun toggleViewMode() {
        _isGridView.value = !_isGridView.value
    }

    fun setSelectedCalendarDate(dateMillis: Long) {
        _selectedCalendarDate.value = dateMillis
    }

    // ── Note Editor Actions ──
    fun startCreateNote(type: String, preselectedDate: Long? = null) {
        // Id 0 marks an unsaved note: saveNote inserts such notes and updates all others. A
        // checklist starts with one empty unchecked item in "To-Do". Any other type gets empty
        // checklist JSON and "Personal".
        val freshNote = Note(
            id = 0L,
            title = "",
            content = "",
            checklistJson = if (type == "CHECKLIST") {
                ChecklistItem.listToJson(listOf(ChecklistItem(text = "", isDone = false)))
            } else "",
            type = type,
            category = if (type == "CHECKLIST") "To-Do" else "Personal",
            dueDate = preselectedDate,
            createdAt = System.currentTimeMillis(),
            updatedAt = System.currentTimeMillis()
        )
        _editingNote.value = freshNote
    }

    fun openNoteForEdit(note: Note) {
        _editingNote.value = note
    }

    fun createNoteWithContent(title: String, content: String) {
        // Uses the selected category unless it equals "All", in which case "Personal" is used.
        // Fields not passed take Note's default values.
        val preferredCategory = if (_selectedCategory.value.equals("All", true)) "Personal" else _selectedCategory.value
        val freshNote = Note(
            title = title,
            content = content,
            type = "TEXT",
            category = preferredCategory,
            createdAt = System.currentTimeMillis(),
            updatedAt = System.currentTimeMillis()
        )
        _editingNote.value = freshNote
    }

    fun closeEditor() {
        _editingNote.value = null
    }

    /**
     * The editor is cleared only after the repository call returns. This also happens when an
     * empty new note is discarded.
     */
    fun saveNote(note: Note) {
        viewModelScope.launch {
            val actualNote = if (note.id == 0L) {
                // Do not insert completely empty notes
                if (note.title.isBlank() && note.content.isBlank() && note.checklistItems.all { it.text.isBlank() }) {
                    null
                } else {
                    // The id returned by the repository replaces 0 in the copy handed to the
                    // reminder scheduler.
                    val generatedId = repository.insert(note.copy(updatedAt = System.currentTimeMillis()))
                    // A newly created locked note stays unlocked for this session
                    if (note.isLocked) {
                        _unlockedNoteIds.value = _unlockedNoteIds.value + generatedId
                    }
                    note.copy(id = generatedId)
                }
            } else {
                // The row gets a fresh updatedAt, but the scheduler receives the note exactly as
                // passed in.
                repository.update(note.copy(updatedAt = System.currentTimeMillis()))
                note
            }
            
            actualNote?.let {
                // Runs for every inserted or updated note. Whether a reminder is actually set is
                // decided inside ReminderScheduler.
                ReminderScheduler.scheduleReminder(getApplication(), it)
            }
            _editingNote.value = null
        }
    }

    fun togglePin(note: Note) {
        viewModelScope.launch {
            // Writes the inverse of isPinned on the object passed in, so a stale object flips from
            // its old value.
            repository.setPinned(note.id, !note.isPinned)
        }
    }

    fun toggleArchive(note: Note) {
        viewModelScope.launch {
            // Archiving cancels by id. Unarchiving passes a copy with isArchived false, so the
            // scheduler sees the new state instead of the stale one.
            val archivedState = !note.isArchived
            repository.setArchived(note.id, archivedState)
            if (archivedState) {
                ReminderScheduler.cancelReminder(getApplication(), note.id)
            } else {
                // Unarchived: schedule its reminder again
                ReminderScheduler.scheduleReminder(getApplication(), note.copy(isArchived = false))
            }
        }
    }

    fun deleteNote(note: Note) {
        viewModelScope.launch {
            // The reminder is cancelled before the row is deleted. The editor is cleared only if
            // it shows a note with this id.
            ReminderScheduler.cancelReminder(getApplication(), note.id)
            repository.delete(note)
            if (_editingNote.value?.id == note.id) {
                _editingNote.value = null
            }
        }
    }

    // Toggles one checklist item's done state and saves the note
    fun toggleChecklistItem(note: Note, itemIndex: Int) {
        viewModelScope.launch {
            val items = note.checklistItems.toMutableList()
            // An out-of-range index does nothing. Only the checklist JSON and updatedAt change,
            // and the editor state is left alone. For example, items [a done, b open] with index 1
            // are saved as [a done, b done].
            if (itemIndex in items.indices) {
                val item = items[itemIndex]
                items[itemIndex] = item.copy(isDone = !item.isDone)
                val updated = note.copy(
                    checklistJson = ChecklistItem.listToJson(items),
                    updatedAt = System.currentTimeMillis()
                )
                repository.update(updated)
            }
        }
    }

    // ── Security / PIN Lock ──
    fun unlockNote(note: Note, pin: String): Boolean {
        // Compares the entered PIN with the stored pinCode as plain strings. On a match, the id
        // stays unlocked for the rest of the ViewModel's life.
        return if (note.pinCode == pin) {
            _unlockedNoteIds.value = _unlockedNoteIds.value + note.id
            true
        } else {
            false
        }
    }

    fun isNoteUnlocked(note: Note): Boolean {
        // Notes without a lock always count as unlocked.
        if (!note.isLocked) return true
        return _unlockedNoteIds.value.contains(note.id)
    }

    // ── Settings Actions ──
    fun setLanguage(language: AppLanguage) {
        // The flow updates at once, while apply() writes the file in the background.
        _appLanguage.value = language
        prefs.edit().putString("selected_lang", language.code).apply()
    }

    fun setThemeMode(mode: ThemeMode) {
        _themeMode.value = mode
        prefs.edit().putString("theme_mode", mode.name).apply()
    }

    fun setAccentPalette(paletteId: String) {
        _selectedPaletteId.value = paletteId
        _customAccentHex.value = "" // override custom HEX
        // Both keys are written in one edit, so the palette and the cleared hex are stored
        // together.
        prefs.edit().putString("palette_id", paletteId).putString("custom_accent_hex", "").apply()
    }

    fun setCustomAccentHex(hex: String) {
        _customAccentHex.value = hex
        prefs.edit().putString("custom_accent_hex", hex).apply()
    }

    // ── Backup & Export ──
    suspend fun getBackupJson(): String = withContext(Dispatchers.IO) {
        // Reads every note once on the IO dispatcher and serializes them with BackupManager.
        val allNotes = repository.getAllNotesDirect()
        BackupManager.exportNotesToJson(allNotes)
    }

    suspend fun restoreFromJson(jsonString: String): Result<Int> = withContext(Dispatchers.IO) {
        try {
            val notes = BackupManager.parseNotesFromJson(jsonString)
            // An empty parse, and any exception from parsing or inserting, are returned as a
            // failure instead of being thrown. On success the result carries the number of notes
            // inserted.
            if (notes.isEmpty()) {
                return@withContext Result.failure(IllegalArgumentException("No valid notes found in backup file"))
            }
            repository.insertAll(notes)
            Result.success(notes.size)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * These two names delegate unchanged to getBackupJson and restoreFromJson.
     */
    suspend fun exportBackupJson(): String = getBackupJson()
    suspend fun restoreBackupJson(jsonString: String): Result<Int> = restoreFromJson(jsonString)
}
