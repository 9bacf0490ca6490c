/*
 * No-argument callback that holds one note and calls the view model's toggleArchive for it on each
 * call.
 */
package com.example.ui.screens

import com.example.data.model.Note
import com.example.ui.viewmodel.NotesViewModel

class ArchiveNote(
    private val viewModel: NotesViewModel,
    private val note: Note
) : () -> Unit {
    override fun invoke() = viewModel.toggleArchive(note)
}
