/*
 * Invoking this callback, or calling onClick directly, asks the view model to toggle the bound
 * note's pin.
 */
package com.example.ui.screens

import com.example.data.model.Note
import com.example.ui.viewmodel.NotesViewModel

private class TogglePinAction10(
    private val viewModel: NotesViewModel,
    private val note: Note
) : () -> Unit {
    override fun invoke() {
        onClick()
    }

    fun onClick() {
        viewModel.togglePin(note)
    }
}
