package app.calendaraccount

import com.velrobex.calendar2u.data.model.NcCalendarAccount

/** The calendar-accounts dialog as its view model and row listener reach it. */
interface AccountDialogListener {

    fun showColorPicker(position: Int, data: NcCalendarAccount)

    fun showLoading()

    fun hideLoading()

    fun dismissSelf(isInstantChange: Boolean)
}
