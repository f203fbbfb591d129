/*
 * Saves edits to an existing birthday: it publishes the new date to the calendar flow first, then
 * persists it, then refreshes the fragment's upcoming list even when saving failed.
 */
package app.ui

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.exception.AddEditBirthdayException
import com.velrobex.yunocalendar.revamp.ui.birthday.BirthdayViewModel
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment
import kotlinx.coroutines.flow.update
import java.util.Calendar

suspend fun BirthdayViewModel.editBirthday(date: Calendar, name: String) {
    _mutableCalendar.update {
        date
    }
    try {
        dataManager.updateBirthday(
            year,
            id,
            date,
            name
        )
    } catch (e: AddEditBirthdayException) {
        // A duplicate entry is reported with a localized message instead of the raw exception.
        handleUiException(Exception(getString(R.string.birthday_exists_error))) {}
    } catch (e: Exception) {
        handleNestedException(e)
    } finally {
        (context as MainFragment?)?.updateUpcomingBirthdays()
    }
}
