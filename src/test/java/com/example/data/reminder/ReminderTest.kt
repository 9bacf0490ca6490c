/*
 * Tests reminder scheduling against Robolectric's AlarmManager and NotificationManager shadows, so
 * no real alarm or notification is ever used. One test schedules a checklist note directly and
 * feeds the stored alarm intent to the receiver to read the posted text. The other drives
 * NotesViewModel on an emptied database, so that saving, archiving, unarchiving and deleting add
 * or remove the alarm.
 */
package com.example.data.reminder

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.ChecklistItem
import com.example.awaitValue
import com.example.data.model.Note
import com.example.emptyDatabase
import com.example.idleUntil
import com.example.ui.viewmodel.NotesViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each read takes the shadow of the current test's Application and not one kept
     * from an earlier test.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Test
    fun aChecklistReminderListsTheOpenItems() {
        val items = listOf(ChecklistItem("Milk", true), ChecklistItem("Bread"), ChecklistItem("Eggs"))
        // The due date lies one minute ahead; the last test shows that a due date already past
        // schedules nothing.
        val note = Note(id = 7, title = "Weekend", type = "CHECKLIST", checklistJson = ChecklistItem.listToJson(items), dueDate = System.currentTimeMillis() + 60_000)
        ReminderScheduler.scheduleReminder(app, note)
        val alarm = alarms.scheduledAlarms.single()
        // The receiver gets the exact intent the scheduler put into the alarm's PendingIntent, as
        // the system would deliver it.
        ReminderNotificationReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Only the items not marked done appear, joined by a bullet; Milk, created with true, is
        // left out.
        assertEquals("Bread • Eggs", posted.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun archivingOrDeletingCancelsTheReminderAndUnarchivingSetsItAgain() {
        emptyDatabase()
        val vm = NotesViewModel(app)
        vm.saveNote(Note(title = "Call", dueDate = System.currentTimeMillis() + 3_600_000))
        // Waiting on the flow yields the note with the id Room assigned, which the archive and
        // delete calls need.
        val note = vm.filteredActiveNotes.awaitValue { it.isNotEmpty() }.single()
        idleUntil { alarms.scheduledAlarms.size == 1 }
        vm.toggleArchive(note)
        idleUntil { alarms.scheduledAlarms.isEmpty() }
        // The copy carries isArchived = true, so this toggle is the unarchive step, after which
        // one alarm must exist again.
        vm.toggleArchive(note.copy(isArchived = true))
        idleUntil { alarms.scheduledAlarms.size == 1 }
        vm.deleteNote(note)
        idleUntil { alarms.scheduledAlarms.isEmpty() }

        // With a due date one millisecond in the past nothing is scheduled, checked at once
        // without idling.
        ReminderScheduler.scheduleReminder(app, note.copy(dueDate = System.currentTimeMillis() - 1))
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
