/*
 * Declares the Room queries on the notes table: Flow reads that emit again when the table changes,
 * and suspend writes. Room stores the Boolean columns as 0 and 1, which the WHERE clauses compare
 * against.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.Note
import kotlinx.coroutines.flow.Flow

@Dao
interface NoteDao {
    /**
     * Pinned notes first, then newest first within each group.
     */
    @Query("SELECT * FROM notes WHERE isArchived = 0 ORDER BY isPinned DESC, createdAt DESC")
    fun getAllActiveNotes(): Flow<List<Note>>

    @Query("SELECT * FROM notes WHERE isArchived = 1 ORDER BY createdAt DESC")
    fun getArchivedNotes(): Flow<List<Note>>

    /**
     * Only notes with a due date that are not archived, soonest first.
     */
    @Query("SELECT * FROM notes WHERE dueDate IS NOT NULL AND isArchived = 0 ORDER BY dueDate ASC")
    fun getAllScheduledNotes(): Flow<List<Note>>

    @Query("SELECT * FROM notes ORDER BY createdAt DESC")
    fun getAllNotes(): Flow<List<Note>>

    /**
     * One-shot read of every note, archived ones included, for callers that need a snapshot rather
     * than a stream.
     */
    @Query("SELECT * FROM notes ORDER BY createdAt DESC")
    suspend fun getAllNotesDirect(): List<Note>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(notes: List<Note>): List<Long>

    @Query("SELECT * FROM notes WHERE id = :id")
    fun getNoteById(id: Long): Flow<Note?>

    /**
     * With id 0 Room generates a new id and returns it; an existing id replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNote(note: Note): Long

    @Update
    suspend fun updateNote(note: Note)

    @Delete
    suspend fun deleteNote(note: Note)

    @Query("DELETE FROM notes WHERE id = :id")
    suspend fun deleteNoteById(id: Long)

    /**
     * Changes only the flag, as setPinned does; updatedAt stays as it was.
     */
    @Query("UPDATE notes SET isArchived = :isArchived WHERE id = :id")
    suspend fun setArchived(id: Long, isArchived: Boolean)

    @Query("UPDATE notes SET isPinned = :isPinned WHERE id = :id")
    suspend fun setPinned(id: Long, isPinned: Boolean)

    /**
     * Renames a category on every note holding it, archived ones too.
     */
    @Query("UPDATE notes SET category = :newCategory WHERE category = :oldCategory")
    suspend fun updateCategory(oldCategory: String, newCategory: String)
}
