package com.velrobex.yunocalendar.revamp.ui.notescompose

import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2

/** The notes list: loading, the notes grouped under their month headers, or a failure. */
sealed interface NotesPageState {

    object Loading : NotesPageState

    data class Loaded(
        val grouped: LinkedHashMap<String, ArrayList<CalendarNotes2>>,
        val languageCode: String,
        val syncTime: Long,
    ) : NotesPageState

    data class Error(val throwable: Throwable?) : NotesPageState
}

/** A one-off outcome the notes screen reports once: nothing pending, or a message to show. */
sealed interface NotesEventState {

    object Idle : NotesEventState

    data class Message(val messageId: Int) : NotesEventState
}
