/*
 * Serves as the callback for a note's reminder switch. If the note supports reminders, it shows
 * progress and launches the toggle with the requested state. Otherwise it only shows a message
 * saying reminders are not enabled.
 */
package com.velrobex.yunocalendar.revamp.ui.notescompose

import androidx.lifecycle.viewModelScope
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import kotlinx.coroutines.launch

/**
 * Handles reminder toggle requests for a note.
 *
 * Checks whether the reminder function is supported before toggling it.
 */
class ReminderToggleHandler(
    private val model: NotesComposeViewModel
) : (CalendarNotes2, String, Int, Boolean) -> Unit {

    override fun invoke(
        notes: CalendarNotes2,
        date: String,
        position: Int,
        isActive: Boolean
    ) {
        if (notes.isReminderFunctionSupported()) {
            model.view?.showProgress()
            // The suspend call runs in viewModelScope, so invoke returns before the toggle
            // finishes.
            model.viewModelScope.launch { model.toggleNotesReminder(notes, isActive) }
        } else {
            model.view?.showMessage(
                com.velrobex.thailandcalendar.chinese.R.string.pref_reminder_summary_not_enabled
            )
        }
    }
}
