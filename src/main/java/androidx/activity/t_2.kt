package androidx.activity

import com.velrobex.yunocalendar.model.CalendarNotes
import dateutils.DateHelper
import java.util.Calendar

/** The app's legacy notes writer: stores a day's note in the old (pre-Room) notes store. */
object t_2 {
    /** Saves [notes] under the yyyyMMdd key of [calendar]; blank text removes that day's note. */
    @JvmStatic
    fun N(calendar: Calendar, notes: String) {
        CalendarNotes.put(DateHelper.format(calendar.time, "yyyyMMdd"), notes)
    }
}
