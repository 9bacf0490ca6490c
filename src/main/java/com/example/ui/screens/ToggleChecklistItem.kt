/*
 * Callback bound to one note that takes a checklist item index and passes it as is to
 * toggleChecklistItem.
 */
package com.example.ui.screens

import com.example.data.model.Note
import com.example.ui.viewmodel.NotesViewModel

class ToggleChecklistItem(
    private val viewModel: NotesViewModel,
    private val note: Note
) : (Int) -> Unit {
    override fun invoke(idx: Int) = viewModel.toggleChecklistItem(note, idx)
}
