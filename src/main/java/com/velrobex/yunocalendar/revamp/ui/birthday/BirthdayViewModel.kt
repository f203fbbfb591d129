package com.velrobex.yunocalendar.revamp.ui.birthday

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import app.ui.AddBirthdayContinuation
import app.ui.BirthdayListEntry
import app.ui.editBirthday
import app.ui.getDaysToNextBirthday
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The birthdays screen: the list by next anniversary, and adding, editing and deleting birthdays. */
@HiltViewModel
class BirthdayViewModel @Inject constructor(
    val dataManager: DataManager,
) : ViewModel() {

    /** An error to show, with what to do once it is dismissed. */
    data class ErrorDialog(val message: String, val onDismiss: () -> Unit)

    var navigator: BirthdayNavigator? = null

    /** The screen's host (the main screen) while it is shown. */
    var context: Context? = null

    val repository = BirthdayRepository(dataManager)

    /** The date last chosen for a birthday. */
    val selectedDate = MutableStateFlow<Calendar>(Calendar.getInstance())

    /** The date shown in the add/edit dialog's date picker. */
    val _mutableCalendar = MutableStateFlow<Calendar>(Calendar.getInstance())
    val calendar: StateFlow<Calendar> = _mutableCalendar.asStateFlow()

    /** The date of the birthday being edited. */
    var year: Calendar = Calendar.getInstance()

    /** The name of the birthday being edited. */
    var id: String = ""

    private val _errorDialog = MutableStateFlow<ErrorDialog?>(null)
    val errorDialog: StateFlow<ErrorDialog?> = _errorDialog.asStateFlow()

    /** Every birthday, soonest anniversary first; only the first of each date shows the date. */
    val birthdays: StateFlow<List<BirthdayListEntry>> = dataManager.observeBirthdays()
        .map { list ->
            val sorted = list.map { it to getDaysToNextBirthday(it) }.sortedBy { it.second }
            sorted.mapIndexed { index, (birthday, daysToGo) ->
                val previous = sorted.getOrNull(index - 1)?.first
                BirthdayListEntry(
                    birthday = birthday,
                    showDate = previous?.dateKey?.substring(4) != birthday.dateKey.substring(4),
                    isCountdown = daysToGo <= COUNTDOWN_DAYS,
                    daysToGo = daysToGo,
                )
            }
        }
        .catch { onError(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun getString(@StringRes resId: Int): String = dataManager.getContext().getString(resId)

    fun addBirthday(calendar: Calendar, name: String) {
        viewModelScope.launch { AddBirthdayContinuation(this@BirthdayViewModel, calendar, name)() }
    }

    /** Saves the birthday started with [startEdit] under its new date and name. */
    fun saveEditedBirthday(calendar: Calendar, name: String) {
        viewModelScope.launch { editBirthday(calendar, name) }
    }

    /** Starts editing [birthday]: the picker shows its date and the old date and name are kept for the update. */
    fun startEdit(birthday: Birthday) {
        val date = parseDateKey(birthday.dateKey) ?: return
        year = date
        id = birthday.content
        _mutableCalendar.value = date.clone() as Calendar
    }

    fun deleteBirthday(birthday: Birthday) {
        viewModelScope.launch {
            try {
                dataManager.deleteBirthday(birthday)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    fun handleUiException(e: Exception, onDismiss: () -> Unit) {
        _errorDialog.value = ErrorDialog(e.message ?: getString(R.string.error_occurred), onDismiss)
    }

    /** Shows the innermost cause of [e]. */
    fun handleNestedException(e: Throwable) {
        var cause: Throwable = e
        while (cause.cause != null && cause.cause !== cause) cause = cause.cause!!
        onError(cause)
    }

    fun onError(e: Throwable) {
        _errorDialog.value = ErrorDialog(e.localizedMessage ?: getString(R.string.error_occurred)) {}
    }

    fun dismissError() {
        _errorDialog.value?.onDismiss?.invoke()
        _errorDialog.value = null
    }

    private fun parseDateKey(dateKey: String): Calendar? = try {
        Calendar.getInstance().apply {
            clear()
            set(dateKey.substring(0, 4).toInt(), dateKey.substring(4, 6).toInt() - 1, dateKey.substring(6, 8).toInt())
        }
    } catch (e: RuntimeException) {
        null
    }

    companion object {
        /** Birthdays this many days away or closer show a countdown. */
        const val COUNTDOWN_DAYS = 5L

        fun showError(viewModel: BirthdayViewModel, e: Exception, onDismiss: () -> Unit) {
            viewModel.handleUiException(e, onDismiss)
        }
    }
}
