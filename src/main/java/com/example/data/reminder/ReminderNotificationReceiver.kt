/*
 * Turns a fired reminder alarm into a high-priority notification. ReminderScheduler packs the note
 * id, title, content summary and shopping flag into the broadcast Intent under the EXTRA_ keys,
 * and onReceive reads them back, makes sure the channel exists, and posts a notification whose tap
 * opens MainActivity with the same note id. The note id, cast to Int, serves as both the
 * PendingIntent request code and the notification id, so a second reminder for the same note
 * replaces the earlier notification instead of stacking beside it.
 */
package com.example.data.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.MainActivity
import com.example.R

/**
 * AlarmManager tarafından tetiklenen BroadcastReceiver.
 * Heads-up (üstte açılan), yüksek öncelikli, ses/titreşim ve LED destekli bildirim oluşturur.
 */
class ReminderNotificationReceiver : BroadcastReceiver() {

    /**
     * The EXTRA_ keys are written by ReminderScheduler and read in onReceive, and EXTRA_NOTE_ID is
     * also passed on to MainActivity, so renaming a key on one side alone breaks the hand-off.
     */
    companion object {
        const val CHANNEL_ID = "notes_organizer_reminder_channel"
        const val CHANNEL_NAME = "SMART PLANER 26 Erinnerungen"
        const val EXTRA_NOTE_ID = "extra_note_id"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_CONTENT = "extra_content"
        const val EXTRA_IS_SHOPPING = "extra_is_shopping"

        /**
         * Bildirim kanalını oluşturur veya günceller.
         */
        fun createNotificationChannel(context: Context, notificationManager: NotificationManager) {
            // Channels exist only from API 26; below that, the sound, vibration, lights and
            // priority set on the builder in onReceive take their place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val systemDefaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build()

                // Creating a channel whose id already exists only updates its name and
                // description; importance, sound, vibration and lights keep their first values, so
                // edits to them here do not reach devices where the channel was already created.
                val channel = NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH // Heads-up (açılır uyarı) için IMPORTANCE_HIGH
                ).apply {
                    description = "Termin-, Notiz- und Einkaufslisten-Erinnerungen"
                    enableLights(true)
                    lightColor = Color.parseColor("#E65100") // Turuncu-kırmızı LED
                    enableVibration(true)
                    // Milliseconds alternating wait and vibrate: start at once, vibrate 500, pause
                    // 200, vibrate 500.
                    vibrationPattern = longArrayOf(0L, 500L, 200L, 500L)
                    setSound(systemDefaultSoundUri, audioAttributes)
                    lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                }
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Missing extras fall back to 0 and empty strings, so a broadcast without an id posts
        // under notification id 0.
        val noteId = intent.getLongExtra(EXTRA_NOTE_ID, 0L)
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val contentSummary = intent.getStringExtra(EXTRA_CONTENT) ?: ""
        val isShopping = intent.getBooleanExtra(EXTRA_IS_SHOPPING, false)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Called on every receive because the alarm can fire in a fresh process before anything
        // else has created the channel, and on API 26+ a notification posted to a missing channel
        // is not shown.
        createNotificationChannel(context, notificationManager)

        // Uygulamayı açmak için PendingIntent
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP clears
            // activities above an existing MainActivity in the task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(EXTRA_NOTE_ID, noteId)
        }
        // A request code per note keeps the tap intents of different notes apart;
        // FLAG_UPDATE_CURRENT refreshes the extras if one for this note already exists.
        val mainPendingIntent = PendingIntent.getActivity(
            context,
            noteId.toInt(),
            mainIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // A blank title falls back to the cart-prefixed app name for shopping reminders and the
        // clock-prefixed one otherwise.
        val notificationTitle = if (title.isNotBlank()) {
            title
        } else if (isShopping) {
            "🛒 SMART PLANER 26"
        } else {
            "⏰ SMART PLANER 26"
        }

        val systemDefaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val vibrationPattern = longArrayOf(0L, 500L, 200L, 500L)

        // An empty summary, such as from a checklist with every item done, shows the fixed text as
        // the line and the title as the expanded text. Priority, sound, vibration and lights set
        // here only matter below API 26.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.app_notes_icon_1788624913323)
            .setContentTitle(notificationTitle)
            .setContentText(contentSummary.ifBlank { "Zamanı geldi!" })
            .setStyle(NotificationCompat.BigTextStyle().bigText(contentSummary.ifBlank { notificationTitle }))
            .setPriority(NotificationCompat.PRIORITY_MAX) // Heads-up notification için MAX
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
            .setContentIntent(mainPendingIntent)
            .setSound(systemDefaultSoundUri)
            .setVibrate(vibrationPattern)
            .setLights(Color.parseColor("#E65100"), 1000, 1000)

        // Notes logosu ile birlikte bildirimi göster
        notificationManager.notify(noteId.toInt(), builder.build())
    }
}
