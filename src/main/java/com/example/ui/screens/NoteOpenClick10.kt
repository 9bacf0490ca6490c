/*
 * Click callback for one note: a locked note the view model has not unlocked is stored in the
 * shared state to request unlocking, otherwise it opens for editing.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.Note
import com.example.ui.viewmodel.NotesViewModel

private class NoteOpenClick10(
    private val note: Note,
    private val viewModel: NotesViewModel,
    private val noteToUnlockState: MutableState<Note?>
) : () -> Unit {
    override fun invoke() {
        onClick()
    }

    fun onClick() {
        if (note.isLocked && !viewModel.isNoteUnlocked(note)) {
            noteToUnlockState.value = note
        } else {
            viewModel.openNoteForEdit(note)
        }
    }
}
