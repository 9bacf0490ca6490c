/*
 * Keeps one AlarmManager alarm per note in step with the note's due date. scheduleReminder either
 * cancels the alarm (no date, past date, archived note) or builds a broadcast Intent for
 * ReminderNotificationReceiver carrying a precomputed title, summary and shopping flag, then
 * registers it for the due time. cancelReminder rebuilds the same action and request code to find
 * that PendingIntent, so both methods must keep the action format and the note.id.toInt() request
 * code identical.
 */
package com.example.data.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.example.data.model.Note

/**
 * AlarmManager sınıfını kullanarak belirli notlar için alarm kuran/iptal eden yardımcı sınıf.
 */
object ReminderScheduler {

    private const val TAG = "ReminderScheduler"

    /**
     * Bir alarm oluşturur ve sisteme kaydeder.
     */
    fun scheduleReminder(context: Context, note: Note) {
        // A note with no date, a date at or before now, or archived status has its existing alarm
        // removed, so calling this after any edit keeps the alarm current.
        val dueDate = note.dueDate
        // Termin tarihi yoksa, geçmişteyse veya not arşivlendiyse alarmı iptal et
        if (dueDate == null || dueDate <= System.currentTimeMillis() || note.isArchived) {
            cancelReminder(context, note.id)
            return
        }

        // If the alarm service is unavailable, the method returns without scheduling anything.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // The channel is created here too, so it exists before the first alarm fires.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        // Kanalı garanti altına al
        ReminderNotificationReceiver.createNotificationChannel(context, notificationManager)

        // Notun alışveriş listesi olup olmadığını tespit et
        val isShoppingList = note.category.trim().lowercase() in listOf("shopping", "alışveriş", "alisveris", "einkaufen", "courses") ||
                note.title.lowercase().contains("alışveriş") ||
                note.title.lowercase().contains("einkauf") ||
                note.title.lowercase().contains("shopping")

        // İçerik özetini hazırla (eğer kontrol listesiyse tamamlanmamış maddeleri listele)
        val contentSummary = if (note.type == "CHECKLIST") {
            // Checklists list the first three unfinished items, e.g. items a (done), b, c, d, e
            // give "b • c • d"; blank item text becomes "Madde". With every item done the summary
            // is empty. A checklist without items sends its whole content, unlike the
            // 120-character cut for other types.
            if (note.checklistItems.isNotEmpty()) {
                note.checklistItems
                    .filter { !it.isDone }
                    .take(3)
                    .joinToString(" • ") { it.text.ifBlank { "Madde" } }
            } else {
                note.content
            }
        } else {
            note.content.take(120)
        }

        // The shopping flag only changes the receiver's fallback title; a category of " Einkaufen
        // " matches after trim and lowercase, and so does a title containing "Shopping".
        val intent = Intent(context, ReminderNotificationReceiver::class.java).apply {
            // The note id in the action makes the Intents of different notes unequal under
            // Intent.filterEquals, which ignores extras, so each note keeps its own PendingIntent.
            action = "com.example.ACTION_REMINDER_${note.id}"
            putExtra(ReminderNotificationReceiver.EXTRA_NOTE_ID, note.id)
            putExtra(ReminderNotificationReceiver.EXTRA_TITLE, note.title)
            putExtra(ReminderNotificationReceiver.EXTRA_CONTENT, contentSummary)
            putExtra(ReminderNotificationReceiver.EXTRA_IS_SHOPPING, isShoppingList)
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so rescheduling
        // after an edit sends the new title and summary, and the new alarm replaces the old one.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            note.id.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // setExactAndAllowWhileIdle fires at dueDate even in Doze; without exact-alarm permission
        // it throws SecurityException and set() delivers at an inexact time instead. Any other
        // exception is logged and leaves no alarm.
        try {
            // Tam zamanında uyanması garanti için setExactAndAllowWhileIdle
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                dueDate,
                pendingIntent
            )
            Log.d(TAG, "Scheduled reminder for note ${note.id} at $dueDate")
        } catch (e: SecurityException) {
            Log.w(TAG, "Exact alarm permission not granted, falling back to inexact alarm", e)
            alarmManager.set(AlarmManager.RTC_WAKEUP, dueDate, pendingIntent)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to schedule alarm", e)
        }
    }

    /**
     * Bir alarmı sistemden kaldırır.
     */
    fun cancelReminder(context: Context, noteId: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val intent = Intent(context, ReminderNotificationReceiver::class.java).apply {
            action = "com.example.ACTION_REMINDER_$noteId"
        }
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancelling a note
        // that was never scheduled does nothing; cancelling the PendingIntent as well means a
        // later lookup finds none.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            noteId.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
        )
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
            Log.d(TAG, "Cancelled reminder for note $noteId")
        }
    }
}
