package calendar

import app.base.LoginView
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import java.util.Date
import java.util.Locale

/** The calendar-events screen as its view model drives it: list scrolling, month paging, dialogs and opening events. */
interface CalendarEventsListener : LoginView {

    fun scrollToPosition(position: Int)

    fun smoothScrollToPosition(position: Int)

    fun openCalendarEvent(event: NcCalendarEvent)

    fun updateCalendarLocale(firstDayOfWeek: Int, locale: Locale)

    fun showNextMonth()

    fun showPreviousMonth()

    fun showSettingsDialog()

    fun showAddEventDialog(selectedDate: Date)

    fun showRefreshIndicator()

    fun hideRefreshIndicator()
}
