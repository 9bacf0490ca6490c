/*
 * Binds a note to an index callback that asks the view model to toggle that checklist item.
 */
package com.example.ui.screens

import com.example.data.model.Note
import com.example.ui.viewmodel.NotesViewModel

private class ChecklistToggleAction10(
    private val viewModel: NotesViewModel,
    private val note: Note
) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        viewModel.toggleChecklistItem(note, idx)
    }
}
