package com.velrobex.yunocalendar.revamp.ui.notescompose

import calendar.util.toLocalDate
import kotlinx.coroutines.flow.update
import uitext.UiText.NoteAction

/**
 * Handles actions from the note actions bottom sheet.
 *
 * Index 0 edits the selected notes, 1 asks to delete them.
 */
class NoteActionsHandler(
    private val viewModel: NotesComposeViewModel
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // Indices other than 0 and 1 are ignored.
        when (index) {
            0 -> {
                // The note stays selected while the edit dialog is open, so the dialog's delete
                // can still use it; closing the dialog clears it. A null selection makes the tap a
                // no-op.
                val selected = viewModel.selectedNotes.value ?: return
                val localDate = selected.calendar.toLocalDate()
                // The new edit state is built from dialogState's current value, not from the
                // previous editState value that update passes in.
                viewModel.editState.update {
                    viewModel.dialogState.value.copy(
                        isVisible = true,
                        date = localDate,
                        text = selected.notes
                    )
                }
            }
            1 -> {
                // The note is captured before clearing so that the confirm callback can still
                // delete it after the selection is gone.
                val selected = viewModel.selectedNotes.value ?: return
                viewModel.clearSelection()
                viewModel.view?.showConfirmDialog(
                    title = NoteAction(label = com.velrobex.thailandcalendar.chinese.R.string.notes_delete),
                    message = NoteAction(label = com.velrobex.thailandcalendar.chinese.R.string.are_you_sure),
                    positiveButtonText = NoteAction(label = android.R.string.ok),
                    negativeButtonText = NoteAction(label = android.R.string.cancel),
                    positiveButtonClicked = { viewModel.deleteNotes(selected) },
                    negativeButtonClicked = null
                )
            }
        }
    }
}
