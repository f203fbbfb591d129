package calendar

import app.calendar.event.NcCalendarEventItem
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.yunocalendar.revamp.ui.calendarevents.CalendarEventsActivity

/** Row taps of the calendar-events list: an event opens in the calendar app, the empty row reads the events again. */
class EventsAdapterCallback(val activity: CalendarEventsActivity) : NcCalendarEventItem.Listener {

    override fun onEventClick(event: NcCalendarEvent, position: Int) {
        activity.openCalendarEvent(event)
    }

    override fun onAction() {
        activity.viewModel.refetchCalendarEvents()
    }
}
