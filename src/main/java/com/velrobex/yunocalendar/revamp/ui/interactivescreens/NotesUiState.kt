package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2

/** The note dialog of a calendar day: the note being edited, loading, a failure or closed. */
sealed interface NotesUiState {

    data class Notes(val notes: CalendarNotes2) : NotesUiState

    object Loading : NotesUiState

    data class Error(val throwable: Throwable?) : NotesUiState

    object Closed : NotesUiState
}

/** The delete-note dialog: asking to confirm, deleting, a failure or closed. */
sealed interface DeleteNotesUiState {

    data class Confirm(val notes: CalendarNotes2) : DeleteNotesUiState

    object Loading : DeleteNotesUiState

    data class Error(val throwable: Throwable?) : DeleteNotesUiState

    object Closed : DeleteNotesUiState
}
