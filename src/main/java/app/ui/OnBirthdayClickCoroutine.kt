/*
 * Turns a stored birthday into a Calendar for the view model: its year is clamped to the allowed
 * span of calendar years, and the result is published on the main dispatcher.
 */
package app.ui

import app.util.allowedBirthdayYears
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.yunocalendar.revamp.ui.birthday.BirthdayViewModel
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private suspend fun Birthday.onBirthdayClick(viewModel: BirthdayViewModel, scope: CoroutineScope) {

    (viewModel.context as MainFragment?)?.showLoading()
    val date = this.toLocalDate()
    val years = allowedBirthdayYears(
        viewModel.dataManager.getCalendarYears()
    )
    // Years outside the allowed range fall back to the last allowed year.
    val year = if (date.year in years[0]..years[1]) {
        date.year
    } else {
        years[1]
    }

    val calendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, date.monthValue - 1)
        set(Calendar.DAY_OF_MONTH, date.withYear(year).dayOfMonth)
    }

    scope.launch(Dispatchers.Main) {
        viewModel._mutableCalendar.value = calendar
    }
}
