package ip

import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import uitext.UiText

/** One entry of a day's event list: a birthday, a device calendar event, a note, a festival day or a date header. */
sealed class CalendarEventItems {
    data class Birthday(val entry: BirthdayEntry) : CalendarEventItems()
    data class NormalEvent(val entry: EventEntry) : CalendarEventItems()
    data class Note(val note: CalendarNotes2) : CalendarEventItems()
    data class FestDay(val festDay: FestDayItem) : CalendarEventItems()
    data class DateHeader(val key: String) : CalendarEventItems()
}

/** A birthday as listed: name, birth date (month one-based), its date in the shown year, the age and the day label. */
data class BirthdayEntry(
    val content: String,
    val year: Int,
    val month: Int,
    val day: Int,
    val newYear: Int,
    val newMonth: Int,
    val newDay: Int,
    val currentCount: UiText,
    val dayLabel: UiText?,
)

/** A device calendar event as listed: its yyyyMMdd start day, the event and its time text. */
data class EventEntry(
    val eventDate: String,
    val event: NcCalendarEvent,
    val time: UiText,
)
