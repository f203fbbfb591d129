package app.data

import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2

/** Orders notes by their day, earliest first (the natural order of CalendarNotes2). */
class CalendarNotes2Comparator : Comparator<CalendarNotes2> {
    override fun compare(o1: CalendarNotes2, o2: CalendarNotes2): Int = o1.compareTo(o2)
}
