/*
 * Drives the home screen end to end under Robolectric. Each test seeds notes straight through the
 * DAO of a freshly emptied database and waits for the UI to show them. It then acts on nodes found
 * by test tag or by German text from AppStrings, and checks either the on-screen layout or the
 * stored row. The helpers below wrap the waits and lookups, so no assertion runs before the
 * database-backed UI has caught up.
 */
package com.example.ui.screens

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.createMainActivityRule
import com.example.data.db.AppDatabase
import com.example.data.model.Note
import com.example.emptyDatabase
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.AppStrings
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * The node lookups and waitUntil calls in every test run against the activity this rule
     * starts.
     */
    @get:Rule
    val rule = createMainActivityRule()
    /**
     * Assertions on visible labels use the German strings, so they expect the app to show German
     * in this setup.
     */
    private val strings = AppStrings.forLanguage(AppLanguage.DE)
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // Runs before each test, so no test sees notes stored by an earlier one.
        db = emptyDatabase()
    }

    private fun insert(note: Note): Long = runBlocking { db.noteDao().insertNote(note) }
    /**
     * Reads every stored note and picks the one with this id; single throws, failing the test, if
     * none or more than one match.
     */
    private fun stored(id: Long): Note = runBlocking { db.noteDao().getAllNotesDirect() }.single { it.id == id }
    /**
     * Polls for up to 5000 ms until at least one node carries the tag; waitUntil throws on
     * timeout.
     */
    private fun waitForTag(tag: String) = rule.waitUntil(5000) { rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Same wait, but by visible text matched as a substring, so text inside a longer label still
     * counts.
     */
    private fun waitForText(text: String) = rule.waitUntil(5000) { rule.onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Top edge in root coordinates; a smaller value is higher on screen, which the ordering checks
     * compare.
     */
    private fun top(tag: String) = rule.onNodeWithTag(tag).fetchSemanticsNode().boundsInRoot.top
    /**
     * The menu item is looked up only after the card menu has been clicked open.
     */
    private fun cardMenu(id: Long, item: String) {
        rule.onNodeWithTag("note_menu_$id").performClick()
        rule.onNodeWithTag(item).performClick()
    }

    @Test
    fun aStoredNoteShowsOnItsCard() {
        val id = insert(Note(title = "Meeting", content = "Room 4"))
        waitForTag("note_card_$id")
        rule.onNodeWithTag("note_card_$id").assertIsDisplayed()
        rule.onNodeWithText("Room 4").assertIsDisplayed()
    }

    @Test
    fun pinningMovesANoteUnderThePinnedHeader() {
        // createdAt values 1 and 2 give the two notes a fixed order by age.
        val first = insert(Note(title = "First", createdAt = 1))
        val second = insert(Note(title = "Second", createdAt = 2))
        waitForTag("note_card_$first")
        cardMenu(first, "note_menu_pin")
        waitForText(strings.sectionPinned)
        assertTrue(stored(first).isPinned)
        val pinnedHeader = rule.onNodeWithText(strings.sectionPinned).fetchSemanticsNode().boundsInRoot.top
        val othersHeader = rule.onNodeWithText(strings.sectionOthers).fetchSemanticsNode().boundsInRoot.top
        // Expected order from top to bottom: pinned header, pinned card, others header, then the
        // unpinned card.
        assertTrue(pinnedHeader < top("note_card_$first") && top("note_card_$first") < othersHeader)
        assertTrue(othersHeader < top("note_card_$second"))
    }

    @Test
    fun searchNarrowsTheNotesAndNamesAMiss() {
        val milk = insert(Note(title = "Milk"))
        val tea = insert(Note(title = "Tea"))
        waitForTag("note_card_$tea")
        rule.onNodeWithTag("search_field").performTextInput("mil")
        // After typing mil, the Tea card must disappear; waiting for that covers any delay in
        // applying the filter.
        rule.waitUntil(5000) { rule.onAllNodesWithTag("note_card_$tea").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithTag("note_card_$milk").assertIsDisplayed()
        rule.onNodeWithTag("search_field").performTextReplacement("coffee")
        // A query that matches nothing shows the no-match message built from that query.
        waitForText(strings.noNotesMatchFormat("coffee"))
    }

    @Test
    fun categoriesAreAddedRenamedAndDeletedThroughTheChips() {
        rule.onNodeWithTag("add_category_chip").performScrollTo().performClick()
        // Confirming while the input is still empty is expected to leave the input open, so a
        // blank name is not accepted.
        rule.onNodeWithTag("confirm_add_category_button").performClick()
        rule.onNodeWithTag("new_category_input").assertIsDisplayed()
        rule.onNodeWithTag("new_category_input").performTextInput("Travel")
        rule.onNodeWithTag("confirm_add_category_button").performClick()
        // The chip tag uses the name in lower case, so Travel becomes category_chip_travel.
        rule.onNodeWithTag("category_chip_travel").assertIsDisplayed()
        val id = insert(Note(title = "Tickets", category = "Travel"))
        waitForTag("note_card_$id")

        fun chipMenu(chip: String, item: String) {
            rule.onNodeWithTag(chip).performScrollTo()
            // Every chip has its own options icon, so the icon is picked by its content
            // description together with the chip as ancestor.
            rule.onNode(hasContentDescription("Category options") and hasAnyAncestor(hasTestTag(chip))).performClick()
            rule.onNodeWithTag(item).performClick()
        }
        chipMenu("category_chip_travel", "rename_category_menu_item")
        rule.onNodeWithTag("rename_category_input").performTextReplacement("Holidays")
        rule.onNodeWithTag("confirm_rename_category_button").performClick()
        waitForTag("category_chip_holidays")
        // Renaming must also rewrite the category stored on the note.
        rule.waitUntil(5000) { stored(id).category == "Holidays" }

        chipMenu("category_chip_holidays", "delete_category_menu_item")
        rule.onNodeWithTag("confirm_delete_category_button").performClick()
        // Deleting the category moves its note to Personal and removes the chip.
        rule.waitUntil(5000) { stored(id).category == "Personal" }
        assertTrue(rule.onAllNodesWithTag("category_chip_holidays").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun anArchivedNoteMovesToTheArchiveTab() {
        val id = insert(Note(title = "Old plan"))
        waitForTag("note_card_$id")
        cardMenu(id, "note_menu_archive")
        // Archiving removes the card from the current list before the archive tab is opened.
        rule.waitUntil(5000) { rule.onAllNodesWithTag("note_card_$id").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithTag("tab_archive").performClick()
        waitForTag("note_card_$id")
        assertTrue(stored(id).isArchived)
    }

    @Test
    fun theDrawerSwitchesBetweenGridAndList() {
        insert(Note(title = "Any"))
        waitForTag("notes_grid")
        rule.onNodeWithTag("menu_button").performClick()
        // The drawer labels the current mode: grid at first, list after the toggle.
        rule.onNodeWithText(strings.displayModeGrid).assertIsDisplayed()
        rule.onNodeWithTag("drawer_view_mode").performClick()
        waitForTag("notes_list")
        rule.onNodeWithTag("menu_button").performClick()
        rule.onNodeWithText(strings.displayModeList).assertIsDisplayed()
    }

    @Test
    fun theCalendarShowsTheNotesDueOnThePickedDay() {
        // The due day is the 20th, or the 21st when today is the 20th, so the note is never due
        // today; hour 10 places it mid-day in the current month.
        val due = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) == 20) 21 else 20)
            set(Calendar.HOUR_OF_DAY, 10)
        }
        val day = due.get(Calendar.DAY_OF_MONTH)
        val id = insert(Note(title = "Dentist", dueDate = due.timeInMillis))
        rule.onNodeWithTag("tab_calendar").performClick()
        // Marks are searched in the unmerged tree, because a merged day cell can hide child nodes
        // from the default lookup.
        rule.waitUntil(5000) { rule.onAllNodesWithTag("calendar_mark_$day", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // Before any day is tapped, the day list shows its empty text.
        rule.onNodeWithText(strings.dayNotesEmpty).assertIsDisplayed()
        rule.onNodeWithTag("calendar_day_$day").performClick()
        waitForTag("note_card_$id")
        rule.onNodeWithText("Dentist").assertIsDisplayed()
        // One note due on that day yields exactly one mark.
        assertEquals(1, rule.onAllNodesWithTag("calendar_mark_$day", useUnmergedTree = true).fetchSemanticsNodes().size)
    }

    @Test
    fun theDrawerOpensTheOtherAppsDialog() {
        rule.onNodeWithTag("menu_button").performClick()
        rule.onNodeWithTag("drawer_other_apps").performClick()
        // The dialog is recognised by its title text.
        rule.onNodeWithText("Kassenbuch-26 İndir").assertIsDisplayed()
        rule.onNodeWithTag("other_apps_download_button").performClick()
        // Tapping download is expected to close the dialog, so the button is no longer present.
        assertTrue(rule.onAllNodesWithTag("other_apps_download_button").fetchSemanticsNodes().isEmpty())
    }
}
