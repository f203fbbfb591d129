package app.calendaraccount

import calendarselection.CalendarSelectionDialogFragment
import com.velrobex.yunocalendar.revamp.ui.calendaraccount.CalendarAccountViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/** Reads the device's calendars once into the view model's account list, each with its saved choice and colour. */
class LoadAccountsTask(val model: CalendarAccountViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val saved = model.dataManager.getCalendarAccounts().first().associateBy { it.id }
        val device = withContext(Dispatchers.IO) { CalendarSelectionDialogFragment.loadCalendars(model.dataManager.getAppContext()) }
        model.accounts.value = ArrayList(device.map { saved[it.id] ?: it })
    }
}
