/*
 * Holds the notes screen in separate flows: the grouped page, the selected note, the edit dialog,
 * a one-off event and a deleting flag. Loading starts in init. Every write (save, delete, reminder
 * toggle) goes through DataManager and then calls loadNotes, which rebuilds the whole grouped
 * list. A failed load becomes a page Error, while a failed write becomes a Message event and
 * leaves the list as it was.
 */
package com.velrobex.yunocalendar.revamp.ui.notescompose

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import notesstate.NotesDialogState

/** The notes screen: every saved note grouped by month, with edit, delete and reminder toggling. */
@HiltViewModel
class NotesComposeViewModel @Inject constructor(
    val dataManager: DataManager,
) : ViewModel() {

    /**
     * Used only to hide progress after a reminder toggle, and skipped while null.
     */
    var view: NotesView? = null

    private val _selectedNotes = MutableStateFlow<CalendarNotes2?>(null)

    /** The note whose actions sheet is open. */
    val selectedNotes: StateFlow<CalendarNotes2?> = _selectedNotes.asStateFlow()

    /** The edit dialog; written by the actions sheet and the dialog itself. */
    val editState = MutableStateFlow(NotesDialogState())
    /**
     * A read-only view of the same flow as editState, so writes through editState show up here at
     * once.
     */
    val dialogState: StateFlow<NotesDialogState> = editState.asStateFlow()

    private val _pageState = MutableStateFlow<NotesPageState>(NotesPageState.Loading)
    val pageState: StateFlow<NotesPageState> = _pageState.asStateFlow()

    private val _eventState = MutableStateFlow<NotesEventState>(NotesEventState.Idle)
    val eventState: StateFlow<NotesEventState> = _eventState.asStateFlow()

    private val _isDeleting = MutableStateFlow(false)
    val isDeleting: StateFlow<Boolean> = _isDeleting.asStateFlow()

    init {
        loadNotes()
    }

    fun loadNotes() {
        viewModelScope.launch {
            // Each reload sets Loading first, so the list gives way to the loading content until
            // the new groups are ready.
            _pageState.value = NotesPageState.Loading
            try {
                // The reminder setting is read once and applied to every note in the conversion.
                val reminderEnabled = dataManager.getReminderSettings().reminderEnabled
                val notes = CalendarNotes2.getListFromCalendarNotesRoom(
                    dataManager.getCalendarNotes(), Calendar.getInstance(), reminderEnabled
                ).sorted()
                val headerFormat = SimpleDateFormat("MMMM yyyy", dataManager.getLocale())
                val grouped = LinkedHashMap<String, ArrayList<CalendarNotes2>>()
                notes.forEach { note ->
                    grouped.getOrPut(headerFormat.format(note.calendar.time)) { ArrayList() }.add(note)
                }
                _pageState.value = NotesPageState.Loaded(grouped, dataManager.getLanguageCode(), dataManager.getLastSyncTime())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _pageState.value = NotesPageState.Error(e)
            }
        }
    }

    fun selectNotes(notes: CalendarNotes2) {
        _selectedNotes.value = notes
    }

    fun clearSelection() {
        _selectedNotes.value = null
    }

    fun onEditTextChanged(text: String) {
        editState.update { it.copy(text = text) }
    }

    fun closeEditDialog() {
        editState.update { it.copy(isVisible = false) }
        clearSelection()
    }

    /** Saves the dialog's text as the note of its day; an empty text removes the note. */
    fun saveNotes() {
        // Captured before closeEditDialog, so the date and text saved are the ones shown when save
        // was pressed.
        val state = dialogState.value
        closeEditDialog()
        viewModelScope.launch {
            try {
                // clear() zeroes the time fields so the calendar holds midnight of the day.
                // monthValue is 1-based and Calendar months are 0-based, so monthValue 3 becomes
                // 2, which is March.
                val calendar = Calendar.getInstance().apply {
                    clear()
                    set(state.date.year, state.date.monthValue - 1, state.date.dayOfMonth)
                }
                dataManager.saveCalendarNotes(calendar, state.text.trim(), true)
                loadNotes()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _eventState.value = NotesEventState.Message(R.string.error_occurred)
            }
        }
    }

    fun deleteNotes(notes: CalendarNotes2) {
        viewModelScope.launch {
            _isDeleting.value = true
            try {
                // Builds the row to delete from the note's dateKey and keeps its current reminder
                // flag.
                dataManager.deleteCalendarNotes(arrayListOf(notes.toRoom(notes.isReminderEnabled)))
                loadNotes()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _eventState.value = NotesEventState.Message(R.string.error_occurred)
            } finally {
                // Runs in finally, so the spinner is cleared after success, failure or
                // cancellation.
                _isDeleting.value = false
            }
        }
    }

    /**
     * Runs in the caller's coroutine. loadNotes launches its own job, so this returns and hides
     * progress before the reload finishes.
     */
    suspend fun toggleNotesReminder(notes: CalendarNotes2, isActive: Boolean) {
        try {
            dataManager.saveCalendarNotes2(arrayListOf(notes.toRoom(isActive)))
            loadNotes()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _eventState.value = NotesEventState.Message(R.string.error_occurred)
        } finally {
            view?.hideProgress()
        }
    }

    /**
     * Resets the event to Idle after it is shown. Otherwise a second equal Message would not be
     * emitted by the StateFlow, and its toast would not appear.
     */
    fun onEventShown() {
        _eventState.value = NotesEventState.Idle
    }

    /**
     * The row id is the note's dateKey, so each row is keyed by its day.
     */
    private fun CalendarNotes2.toRoom(reminderEnabled: Boolean) = CalendarNotesRoom().also {
        it.id = dateKey
        it.notes = this.notes
        it.reminderEnabled = reminderEnabled
    }
}
