package utils

import app.calendar.util.CalendarUtils
import java.util.Date

/** Date formatting for the screens. */
object DateUtils {

    /** Formats [date] with the SimpleDateFormat [pattern] in the default locale. */
    @JvmStatic
    fun formatDate(date: Date, pattern: String): String = CalendarUtils.format(date, pattern)
}
