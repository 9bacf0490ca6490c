/*
 * Click callback for a note that either asks for an unlock by storing the note in noteToUnlock, or
 * opens it for editing.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.Note
import com.example.ui.viewmodel.NotesViewModel

class OpenNoteOrUnlock(
    private val note: Note,
    private val viewModel: NotesViewModel,
    private val noteToUnlock: MutableState<Note?>
) : () -> Unit {
    override fun invoke() {
        // Only a locked note for which isNoteUnlocked returns false goes to noteToUnlock.
        if (note.isLocked && !viewModel.isNoteUnlocked(note)) {
            noteToUnlock.value = note
        } else {
            viewModel.openNoteForEdit(note)
        }
    }
}
