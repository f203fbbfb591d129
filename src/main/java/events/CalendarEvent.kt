package events

import com.velrobex.calendar2u.data.model.NcCalendarEvent

/** A device calendar event picked on the calendar screen. */
data class CalendarEvent(val calendarEvent: NcCalendarEvent)
