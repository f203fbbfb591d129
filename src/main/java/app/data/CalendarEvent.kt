package app.data

import com.velrobex.calendar2u.data.model.NcCalendarEvent

/** The personal calendar events of a grid cell are the device calendar's events. */
typealias CalendarEvent = NcCalendarEvent
