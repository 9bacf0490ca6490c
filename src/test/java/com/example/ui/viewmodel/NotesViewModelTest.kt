/*
 * Exercises NotesViewModel against an emptied database under Robolectric. Each test writes through
 * the view model, then checks the result through filteredActiveNotes, through categories, or by
 * reading the DAO directly. Saves and filter changes finish asynchronously, so every check is
 * preceded by awaitValue or idleUntil instead of reading at once.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.awaitValue
import com.example.data.db.AppDatabase
import com.example.data.model.ChecklistItem
import com.example.data.model.Note
import com.example.emptyDatabase
import com.example.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotesViewModelTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var vm: NotesViewModel

    @Before
    fun setUp() {
        // The database is emptied before the view model is built, so the view model starts with no
        // notes.
        emptyDatabase()
        vm = NotesViewModel(app)
    }

    /**
     * Waits until the visible list holds exactly as many notes as were saved, which only works
     * from an empty start with no filter set.
     */
    private fun save(vararg notes: Note) {
        notes.forEach { vm.saveNote(it) }
        vm.filteredActiveNotes.awaitValue { it.size == notes.size }
    }

    @Test
    fun saveNoteAddsANewNoteAndDropsABlankOne() {
        // A note with neither title nor content is expected not to be stored; only the titled note
        // appears, with an id above zero.
        vm.saveNote(Note())
        vm.saveNote(Note(title = "Shopping list"))
        val notes = vm.filteredActiveNotes.awaitValue { it.isNotEmpty() }
        assertEquals(listOf("Shopping list"), notes.map { it.title })
        assertTrue(notes.single().id > 0)
    }

    @Test
    fun backupRestoresTheSameNotesAndRejectsOtherText() {
        save(Note(title = "A", content = "body", dueDate = 1234L, colorIndex = 3), Note(title = "B", isPinned = true))
        val dao = AppDatabase.getInstance(app).noteDao()
        val before = runBlocking { dao.getAllNotesDirect() }
        val json = runBlocking { vm.getBackupJson() }

        emptyDatabase()
        // restoreFromJson returns a Result carrying the number of notes restored, here 2.
        assertEquals(2, runBlocking { vm.restoreFromJson(json) }.getOrThrow())
        // Comparing as sets ignores row order but still needs ids, dates and flags to match.
        assertEquals(before.toSet(), runBlocking { dao.getAllNotesDirect() }.toSet())

        // An empty array and plain text both come back as failures instead of restoring nothing.
        assertTrue(runBlocking { vm.restoreFromJson("[]") }.isFailure)
        assertTrue(runBlocking { vm.restoreFromJson("not a backup") }.isFailure)
    }

    @Test
    fun activeNotesFollowCategoryAndSearch() {
        save(
            Note(title = "Plan", category = "Work"),
            Note(title = "Milk", type = "CHECKLIST", category = "Shopping", checklistJson = ChecklistItem.listToJson(listOf(ChecklistItem("Eggs")))),
            Note(title = "Call", category = "To-Do")
        )
        fun shown() = vm.filteredActiveNotes.value.map { it.title }.sorted()

        // Filtering by the German label Aufgaben is expected to show both the To-Do note and the
        // checklist note.
        vm.setCategory("Aufgaben")
        vm.filteredActiveNotes.awaitValue { it.size == 2 }
        assertEquals(listOf("Call", "Milk"), shown())
        vm.setCategory("Arbeit")
        vm.filteredActiveNotes.awaitValue { it.size == 1 }
        assertEquals(listOf("Plan"), shown())

        vm.setCategory("All")
        // Search also looks inside checklist items: eggs finds Milk through its Eggs item.
        vm.setSearchQuery("eggs")
        vm.filteredActiveNotes.awaitValue { it.size == 1 }
        assertEquals(listOf("Milk"), shown())
        // Matching ignores case, so LA finds Plan.
        vm.setSearchQuery("LA")
        vm.filteredActiveNotes.awaitValue { it.size == 1 }
        assertEquals(listOf("Plan"), shown())
    }

    @Test
    fun categoriesMoveTheirNotesSpareAllAndAreKept() {
        save(Note(title = "Report", category = "Work"))
        val dao = AppDatabase.getInstance(app).noteDao()
        fun category() = runBlocking { dao.getAllNotesDirect() }.single().category

        vm.renameCategory("Work", "Office")
        // Renaming rewrites the stored note's category and replaces the old name in the list.
        idleUntil { category() == "Office" }
        assertTrue("Office" in vm.categories.value && "Work" !in vm.categories.value)

        vm.deleteCategory("Office")
        // Deleting a category moves its notes to Personal.
        idleUntil { category() == "Personal" }
        assertTrue("Office" !in vm.categories.value)

        // All can be neither renamed nor deleted, and adding Travel appends it after the default
        // names.
        vm.renameCategory("All", "Everything")
        vm.deleteCategory("All")
        vm.addCategory("Travel")
        assertEquals(listOf("All", "Personal", "To-Do", "Ideas", "Shopping", "Travel"), vm.categories.value)
        // A second view model reads the same list, so category changes outlive the instance that
        // made them.
        assertEquals(vm.categories.value, NotesViewModel(app).categories.value)
    }
}
