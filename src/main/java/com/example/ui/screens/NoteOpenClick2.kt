/*
 * On click, a locked note that the view model has not unlocked goes into the shared unlock state,
 * while any other note opens for editing.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.Note
import com.example.ui.viewmodel.NotesViewModel

private class NoteOpenClick2(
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
