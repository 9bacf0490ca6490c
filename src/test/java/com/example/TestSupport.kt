package com.example

import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

// The database is one per process, and Robolectric keeps it from test to test: each test starts empty.
fun emptyDatabase(): AppDatabase = AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).also {
    runBlocking(Dispatchers.IO) { it.clearAllTables() }
}

// Runs the main looper until the condition holds; Room answers on its own threads.
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(10)
    }
}

// Subscribes to a WhileSubscribed state flow until its value meets the condition.
fun <T> StateFlow<T>.awaitValue(condition: (T) -> Boolean): T {
    val job = MainScope().launch { collect {} }
    try {
        idleUntil { condition(value) }
        return value
    } finally {
        job.cancel()
    }
}

/**
 * The rule that launches MainActivity. AndroidViewModelFactory keeps the first Application it meets
 * for the whole process, and Robolectric makes a new one for each test: forget it first, so that the
 * activity's NotesViewModel lives in this test's Application (its preferences, alarms, notifications).
 */
fun createMainActivityRule(): AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    return createAndroidComposeRule<MainActivity>()
}
