/*
 * Drives the drawer's design, language, backup and scan dialogs of the running MainActivity under
 * Robolectric and checks what they store or show. Each test starts from an emptied database, and
 * stored settings are read back by building a fresh NotesViewModel on the same Application.
 * Activities the dialogs start, such as the document picker, are answered through the activity
 * shadow: pickFile takes the next started-for-result intent and replies with a file Uri. Results
 * that arrive later are awaited with waitUntil on toast text or on node tags.
 */
package com.example.ui.components

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.createMainActivityRule
import com.example.data.db.AppDatabase
import com.example.data.model.Note
import com.example.emptyDatabase
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.AppStrings
import com.example.ui.theme.ThemeMode
import com.example.ui.viewmodel.NotesViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerDialogsTest {
    @get:Rule
    val rule = createMainActivityRule()
    /**
     * Expected texts are taken from the German string set.
     */
    private val strings = AppStrings.forLanguage(AppLanguage.DE)
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // The database instance outlives a single test, so all tables are cleared before each one.
        db = emptyDatabase()
        // MainActivity's start asks for the notification permission first.
        shadowOf(rule.activity).nextStartedActivityForResult
        // Taking both the for-result and the plain started activity empties the two queues, so
        // pickFile and the share test see only what the dialogs start.
        shadowOf(rule.activity).nextStartedActivity
    }

    /**
     * Reads straight from the DAO, so assertions see what was actually stored.
     */
    private fun notes(): List<Note> = runBlocking { db.noteDao().getAllNotesDirect() }
    private fun openFromDrawer(item: String) {
        rule.onNodeWithTag("menu_button").performClick()
        rule.onNodeWithTag(item).performClick()
    }

    // Answers the document picker that the dialog started with this file.
    private fun pickFile(file: File) {
        val activity = shadowOf(rule.activity)
        // The intent must come from the for-result queue, because receiveResult delivers the reply
        // to the request that started it.
        val started = activity.nextStartedActivityForResult.intent
        activity.receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun themeModeAndPaletteAreKept() {
        openFromDrawer("drawer_design")
        rule.onNodeWithTag("theme_dark").performClick()
        // The swatch is scrolled into view first, since it may lie outside the visible part of the
        // dialog.
        rule.onNodeWithTag("palette_blue").performScrollTo().performClick()
        // A new view model reads the stored preferences, which shows that the choices outlive the
        // activity's own instance.
        val restarted = NotesViewModel(app)
        assertEquals(ThemeMode.DARK, restarted.themeMode.value)
        assertEquals("blue", restarted.selectedPaletteId.value)
    }

    @Test
    fun anInvalidHexIsRefusedAndAValidOneKept() {
        openFromDrawer("drawer_design")
        // Five hex digits after the hash are refused: the error text appears and the stored accent
        // stays unset.
        rule.onNodeWithTag("custom_hex_input").performScrollTo().performTextInput("#12345")
        rule.onNodeWithTag("apply_hex_button").performScrollTo().performClick()
        rule.onNodeWithText(strings.invalidHexError, useUnmergedTree = true).assertExists()
        assertEquals("", NotesViewModel(app).customAccentHex.value)

        rule.onNodeWithTag("custom_hex_input").performTextReplacement("#4caf50")
        rule.onNodeWithTag("apply_hex_button").performScrollTo().performClick()
        // The lower-case input comes back upper-cased, so the value is normalised before it is
        // stored.
        assertEquals("#4CAF50", NotesViewModel(app).customAccentHex.value)
    }

    @Test
    fun everyTextFollowsTheChosenLanguage() {
        openFromDrawer("drawer_language")
        rule.onNodeWithTag("language_en").performClick()
        // Each switch is checked on a tab label in the new language, and the last choice must be
        // stored.
        rule.onNodeWithTag("tab_notes").assertTextEquals(AppStrings.forLanguage(AppLanguage.EN).tabNotes)
        openFromDrawer("drawer_language")
        rule.onNodeWithTag("language_tr").performClick()
        rule.onNodeWithTag("tab_calendar").assertTextEquals(AppStrings.forLanguage(AppLanguage.TR).tabCalendar)
        assertEquals(AppLanguage.TR, NotesViewModel(app).appLanguage.value)
    }

    @Test
    fun anExportedFileRestoresTheSameNotesAndOtherTextFails() {
        // The two notes differ in type, color index and due date, so the round trip covers more
        // than titles.
        runBlocking { db.noteDao().insertAll(listOf(Note(title = "One", dueDate = 5L), Note(title = "Two", type = "CHECKLIST", colorIndex = 2))) }
        // Compared as a set, so the order of the restored rows does not matter.
        val before = notes().toSet()
        val file = File(app.cacheDir, "backup.json")
        openFromDrawer("drawer_backup")
        rule.onNodeWithTag("backup_export").performClick()
        pickFile(file)
        // Export is awaited through its success toast before the notes are removed.
        rule.waitUntil(5000) { rule.onAllNodes(hasText(strings.toastBackupSuccess)).fetchSemanticsNodes().isNotEmpty() }

        // With every note deleted, the restore is the only way they can come back.
        runBlocking { notes().forEach { db.noteDao().deleteNote(it) } }
        rule.onNodeWithTag("backup_restore").performClick()
        pickFile(file)
        // The success toast carries the count of restored notes, here 2.
        rule.waitUntil(5000) { rule.onAllNodes(hasText(strings.toastRestoreSuccessFormat(2))).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(before, notes().toSet())

        // Plain text in place of the backup must make the restore fail, and the error shows both
        // in a toast and in the backup_status node.
        file.writeText("no backup here")
        rule.onNodeWithTag("backup_restore").performClick()
        pickFile(file)
        rule.waitUntil(5000) { rule.onAllNodes(hasText(strings.toastRestoreError, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("backup_status").assertTextContains(strings.toastRestoreError, substring = true)
    }

    @Test
    fun sharingStartsAChooserWithTheFileProviderUri() {
        openFromDrawer("drawer_backup")
        rule.onNodeWithTag("backup_share").performClick()
        // The chooser is started later, so the test waits until the shadow records a started
        // activity.
        rule.waitUntil(5000) { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The Uri's authority must be the package name followed by .fileprovider.
        assertEquals("${app.packageName}.fileprovider", stream.authority)
    }

    @Test
    fun pastedTextIsTranslatedAndInsertedIntoANewNote() {
        openFromDrawer("drawer_scan")
        // The text is typed directly and English is picked as the target before processing.
        rule.onNodeWithTag("ocr_manual_text").performTextInput("Invoice total")
        rule.onNodeWithTag("ocr_target_en").performScrollTo().performClick()
        rule.onNodeWithTag("ocr_process").performScrollTo().performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithTag("ocr_translation").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("ocr_original").assertTextEquals("Invoice total")
        // The expected result is a header line naming English followed by the input unchanged.
        val translation = "100% Exact Translation (English):\nInvoice total"
        rule.onNodeWithTag("ocr_translation").assertTextEquals(translation)

        rule.onNodeWithTag("ocr_insert").performClick()
        // Insert opens the editor with the translation as the new note's content.
        rule.onNodeWithTag("editor_content").assertTextContains(translation)
    }

    @Test
    fun aDocumentThatCannotBeReadIsReportedAsAFailure() {
        // Robolectric can't run PdfRenderer, so the document here is one that can't be opened.
        val file = File(app.cacheDir, "missing.pdf")
        openFromDrawer("drawer_scan")
        rule.onNodeWithTag("ocr_pdf").performClick()
        // The picked file does not exist, so opening it fails.
        pickFile(file)
        rule.onNodeWithTag("ocr_process").performScrollTo().performClick()
        // An error is shown in the same ocr_translation node that a translation would use, so the
        // test waits for that tag and then checks its text.
        rule.waitUntil(5000) { rule.onAllNodesWithTag("ocr_translation").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("ocr_translation").assertTextContains("Error during processing", substring = true)
    }
}
