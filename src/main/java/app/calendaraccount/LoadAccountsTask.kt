package app.calendaraccount

import com.velrobex.yunocalendar.revamp.ui.calendaraccount.CalendarAccountViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Reads the device's calendars once into the view model's account list. */
class LoadAccountsTask(val model: CalendarAccountViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        model.accounts.value = ArrayList(model.dataManager.getCalendarAccounts().first())
    }
}
