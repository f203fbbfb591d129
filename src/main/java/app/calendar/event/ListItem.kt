package app.calendar.event

import com.velrobex.calendar2u.data.model.NcCalendarEvent

/** A row of the device events list: an event or a day separator. */
sealed class ListItem {
    data class Event(val event: NcCalendarEvent) : ListItem()
    data class Separator(val title: String) : ListItem()
}
