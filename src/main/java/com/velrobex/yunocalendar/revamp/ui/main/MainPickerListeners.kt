/*
 * Adapts two dialogs to the main screen. The month-year picker's button forwards the chosen month
 * and year to a selection callback. The calendar selection dialog's result is logged and stored
 * through the activity's view model.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.content.DialogInterface
import calendarselection.CalendarSelectionDialogFragment
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.yunocalendar.revamp.ui.base.BaseComposeScreenActivity
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.Interactive2ViewModel
import monthyear.MonthYearPickerDialog

/** Month-year picker's select button: passes the picked month (0-11) and year on. */
class MonthYearSetListener(
    private val callback: Interactive2ViewModel.MonthYearSelectedCallback,
    private val picker: MonthYearPickerDialog,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // If either number picker is missing, the click does nothing and the callback is never
        // called.
        val month = picker.monthPicker?.value ?: return
        val year = picker.yearPicker?.value ?: return
        callback.onMonthYearSelected(month, year)
    }
}

/** Calendars picked in the calendar selection dialog: stored, and the device events reloaded. */
class CalendarSelectionListener<A>(private val activity: A) : CalendarSelectionDialogFragment.Listener
    where A : BaseComposeScreenActivity<*>, A : MainFragment {

    override fun onCalendarsSelected(accounts: List<NcCalendarAccount>) {
        // Logs the selected count over the total, e.g. "2/5". The full list, including unselected
        // accounts, is then saved.
        activity.logEvent("Calendar Settings", "Selected Calendars: ${accounts.count { it.isSelectedByUser }}/${accounts.size}")
        activity.viewModel.saveCalendarAccounts(accounts)
    }
}
