package com.velrobex.yunocalendar.revamp.ui.notescompose

/** Closes the note actions sheet, dropping the selected note. */
class NoteDeleteHandler(
    private val viewModel: NotesComposeViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.clearSelection()
    }
}
