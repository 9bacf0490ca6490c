/*
 * Builds the single Room database holding the notes table and hands out its NoteDao.
 */
package com.example.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.data.model.Note

@Database(entities = [Note::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun noteDao(): NoteDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        // One database per process.
        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            // Checked again under the lock so two threads that both passed the first null check
            // still build only one instance.
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "notes_database")
                .build()
                .also { instance = it }
        }
    }
}
