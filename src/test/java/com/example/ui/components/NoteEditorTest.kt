/*
 * Drives the note editor of the running MainActivity under Robolectric: creating text and
 * checklist notes from the floating button, editing and saving existing notes, locking a note with
 * a PIN, deleting through the card menu, picking a due date, and adding a note from the calendar
 * that then raises a reminder. Each test starts from an emptied database and checks results by
 * reading the DAO directly. The helpers share one pattern: act through test tags, then wait up to
 * five seconds for a tag, a text or the editor's disappearance, because Room writes finish off the
 * main thread.
 */
package com.example.ui.components

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.createMainActivityRule
import com.example.data.db.AppDatabase
import com.example.data.model.Note
import com.example.data.reminder.ReminderNotificationReceiver
import com.example.emptyDatabase
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.AppStrings
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoteEditorTest {
    @get:Rule
    val rule = createMainActivityRule()
    private val strings = AppStrings.forLanguage(AppLanguage.DE)
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = emptyDatabase()
    }

    /**
     * Inserts straight through the DAO and returns the new row id, which builds card tags such as
     * note_card_ followed by the id.
     */
    private fun insert(note: Note): Long = runBlocking { db.noteDao().insertNote(note) }
    private fun notes(): List<Note> = runBlocking { db.noteDao().getAllNotesDirect() }
    private fun waitForTag(tag: String) = rule.waitUntil(5000) { rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }
    private fun waitForText(text: String) = rule.waitUntil(5000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Each digit is a keypad button tagged pin_key_ plus the digit, so 1234 clicks four buttons in
     * order.
     */
    private fun enterPin(pin: String) = pin.forEach { rule.onNodeWithTag("pin_key_$it").performClick() }
    /**
     * Saving closes the editor; waiting until editor_save is gone makes sure the save finished
     * before the database is read.
     */
    private fun save() {
        rule.onNodeWithTag("editor_save").performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithTag("editor_save").fetchSemanticsNodes().isEmpty() }
    }
    private fun editorMenu(item: String) {
        rule.onNodeWithTag("editor_more").performClick()
        rule.onNodeWithTag(item).performClick()
    }

    @Test
    fun aWrittenTextNoteIsSavedAndABlankOneDropped() {
        rule.onNodeWithTag("add_note_fab").performClick()
        rule.onNodeWithTag("fab_text_note").performClick()
        // This first save has no title or content, and the final check finds only the later note,
        // so the blank one was not stored.
        save()

        rule.onNodeWithTag("add_note_fab").performClick()
        rule.onNodeWithTag("fab_text_note").performClick()
        rule.onNodeWithTag("editor_title").performTextInput("Groceries")
        rule.onNodeWithTag("editor_content").performTextInput("Eggs and milk")
        save()
        assertEquals(listOf("Groceries"), notes().map { it.title })
    }

    @Test
    fun aChecklistIsTickedOnItsCard() {
        rule.onNodeWithTag("add_note_fab").performClick()
        rule.onNodeWithTag("fab_checklist").performClick()
        // Items are tagged by position from 0, and the add button appends an empty row at the next
        // index.
        rule.onNodeWithTag("editor_item_0").performTextInput("Bread")
        rule.onNodeWithTag("editor_add_item").performClick()
        rule.onNodeWithTag("editor_item_1").performTextInput("Milk")
        rule.onNodeWithTag("editor_add_item").performClick()
        // The third, still empty row is removed again, which leaves two items, as the 0 of 2
        // progress shows.
        rule.onNodeWithTag("editor_item_remove_2").performClick()
        save()
        waitForText(strings.todoProgressFormat(0, 2))
        val id = notes().single().id

        // Card items are tagged with the note id and the item index; tapping index 1 ticks Milk,
        // so the progress reads 1 of 2 and the stored flags become false, true.
        rule.onNodeWithTag("card_checklist_item_${id}_1").performClick()
        waitForText(strings.todoProgressFormat(1, 2))
        assertEquals(listOf(false, true), notes().single().checklistItems.map { it.isDone })
    }

    @Test
    fun anOpenedNoteKeepsItsEditsOnlyWhenSaved() {
        val id = insert(Note(title = "Draft", category = "Personal"))
        waitForTag("note_card_$id")
        rule.onNodeWithTag("note_card_$id").performClick()
        rule.onNodeWithTag("editor_title").performTextReplacement("Thrown away")
        // Leaving through back without saving must keep the stored title Draft.
        rule.onNodeWithTag("editor_back").performClick()
        waitForTag("note_card_$id")
        assertEquals("Draft", notes().single().title)

        rule.onNodeWithTag("note_card_$id").performClick()
        rule.onNodeWithTag("editor_title").performTextReplacement("Final")
        // Category, color and pin are each changed so that one save must store all of them
        // together with the new title.
        rule.onNodeWithTag("editor_category_work").performScrollTo().performClick()
        rule.onNodeWithTag("editor_color_3").performScrollTo().performClick()
        editorMenu("editor_pin")
        save()
        waitForText("Final")
        val saved = notes().single()
        // The expected list is title Final, category Work, color index 3 and pinned true.
        assertEquals(listOf("Final", "Work", "3", "true"), listOf(saved.title, saved.category, "${saved.colorIndex}", "${saved.isPinned}"))
    }

    @Test
    fun aNoteIsLockedWithAConfirmedPinAndOpensOnlyWithIt() {
        val id = insert(Note(title = "Diary", content = "secret"))
        waitForTag("note_card_$id")
        rule.onNodeWithTag("note_card_$id").performClick()
        editorMenu("editor_lock")
        // Setting a PIN asks for it twice; a mismatching second entry shows pin_error and returns
        // to the set step, so the PIN is then entered twice more.
        enterPin("1234")
        rule.onNodeWithText(strings.dialogConfirmTitle).assertIsDisplayed()
        enterPin("4321")
        rule.onNodeWithTag("pin_error").assertIsDisplayed()
        rule.onNodeWithText(strings.dialogSetTitle).assertIsDisplayed()
        enterPin("1234")
        enterPin("1234")
        save()
        // Once locked, the card shows the locked title, and the content text appears nowhere on
        // screen.
        waitForText(strings.lockedNoteTitle)
        assertEquals("1234", notes().single().pinCode)
        assertTrue(rule.onAllNodes(hasText("secret")).fetchSemanticsNodes().isEmpty())

        rule.onNodeWithTag("note_card_$id").performClick()
        // A wrong PIN shows the incorrect-PIN error and keeps the note shut; the right one opens
        // the editor with the content visible.
        enterPin("0000")
        rule.onNodeWithText(strings.pinErrorIncorrect).assertIsDisplayed()
        enterPin("1234")
        waitForTag("editor_title")
        rule.onNodeWithText("secret").assertIsDisplayed()
    }

    @Test
    fun deletingANoteAsksFirst() {
        val id = insert(Note(title = "Obsolete"))
        waitForTag("note_card_$id")
        rule.onNodeWithTag("note_menu_$id").performClick()
        rule.onNodeWithTag("note_menu_delete").performClick()
        rule.onNodeWithText(strings.deleteConfirmDialogTitle).assertIsDisplayed()
        // Cancelling the confirmation dialog keeps the note; only the confirm button deletes it.
        rule.onNodeWithText(strings.cancelLabel).performClick()
        assertEquals(1, notes().size)

        rule.onNodeWithTag("note_menu_$id").performClick()
        rule.onNodeWithTag("note_menu_delete").performClick()
        rule.onNodeWithTag("confirm_delete_note_button").performClick()
        // Deletion is written later, so the test polls the database until it is empty.
        rule.waitUntil(5000) { notes().isEmpty() }
    }

    @Test
    fun theDueDateIsPickedWithItsTimeAndCleared() {
        rule.onNodeWithTag("add_note_fab").performClick()
        rule.onNodeWithTag("fab_text_note").performClick()
        rule.onNodeWithTag("editor_due_date").performScrollTo().performClick()
        // Confirming the date leads to the time step; the due date value appears only after both
        // are confirmed, and the clear button removes it again.
        rule.onNodeWithTag("due_date_confirm").performClick()
        rule.onNodeWithText(strings.dueDateDialogTitle).assertExists()
        rule.onNodeWithTag("due_time_confirm").performClick()
        rule.onNodeWithTag("editor_due_date_value", useUnmergedTree = true).assertIsDisplayed()
        rule.onNodeWithTag("editor_clear_due_date").performClick()
        rule.onNodeWithTag("editor_due_date_value", useUnmergedTree = true).assertDoesNotExist()
    }

    @Test
    fun aNoteAddedForACalendarDayRemindsAtItsTime() {
        // Two days ahead can fall in the next month, in which case the calendar is moved forward
        // before the day is picked by its day-of-month tag.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        rule.onNodeWithTag("tab_calendar").performClick()
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) rule.onNodeWithTag("calendar_next_month").performClick()
        rule.onNodeWithTag("calendar_day_${day.get(Calendar.DAY_OF_MONTH)}").performClick()
        rule.onNodeWithTag("calendar_add_note").performClick()
        rule.onNodeWithTag("editor_title").performTextInput("Dentist")
        save()
        val note = notes().single()
        // The stored due date must fall on the chosen day of the year.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), Calendar.getInstance().apply { timeInMillis = note.dueDate!! }.get(Calendar.DAY_OF_YEAR))

        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // The single scheduled alarm fires exactly at the stored due date.
        assertEquals(note.dueDate, alarm.triggerAtTime)
        // Delivering the alarm's saved intent to the receiver must post one notification titled
        // with the note's title.
        ReminderNotificationReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Dentist", posted.extras.getString(Notification.EXTRA_TITLE))
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
    }
}
