/*
 * Passes every note read and write straight to the injected NoteDao. It exposes the DAO's queries
 * as Flow properties and its changes as suspend calls. Each Flow property is created once when the
 * repository is built, so every collector shares that same query object.
 */
package com.example.data.repository

import com.example.data.db.NoteDao
import com.example.data.model.Note
import kotlinx.coroutines.flow.Flow

class NoteRepository(private val noteDao: NoteDao) {
    val activeNotes: Flow<List<Note>> = noteDao.getAllActiveNotes()
    val archivedNotes: Flow<List<Note>> = noteDao.getArchivedNotes()
    val scheduledNotes: Flow<List<Note>> = noteDao.getAllScheduledNotes()
    val allNotes: Flow<List<Note>> = noteDao.getAllNotes()
    /**
     * Returns one snapshot list rather than a stream, so the result does not update when notes
     * change later.
     */
    suspend fun getAllNotesDirect(): List<Note> = noteDao.getAllNotesDirect()
    suspend fun insertAll(notes: List<Note>): List<Long> = noteDao.insertAll(notes)

    fun getNoteById(id: Long): Flow<Note?> = noteDao.getNoteById(id)

    /**
     * Returns the row id that the DAO produces for the inserted note.
     */
    suspend fun insert(note: Note): Long {
        return noteDao.insertNote(note)
    }

    suspend fun update(note: Note) {
        noteDao.updateNote(note)
    }

    suspend fun delete(note: Note) {
        noteDao.deleteNote(note)
    }

    suspend fun deleteById(id: Long) {
        noteDao.deleteNoteById(id)
    }

    suspend fun setArchived(id: Long, isArchived: Boolean) {
        noteDao.setArchived(id, isArchived)
    }

    suspend fun setPinned(id: Long, isPinned: Boolean) {
        noteDao.setPinned(id, isPinned)
    }

    /**
     * Renames a category by passing the old and new names to the DAO in a single call.
     */
    suspend fun updateCategory(oldCategory: String, newCategory: String) {
        noteDao.updateCategory(oldCategory, newCategory)
    }
}
