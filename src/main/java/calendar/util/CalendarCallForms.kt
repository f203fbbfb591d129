package calendar.util

import java.util.Calendar
import java.util.Locale

/** [Calendar.formatCalendar] with the calendar passed as an argument. */
fun formatCalendar(calendar: Calendar, pattern: String?, locale: Locale): String = calendar.formatCalendar(pattern, locale)

/** [parseCalendar] called on the date key itself ("yyyyMMdd"). */
fun String.parseCalendar(): Calendar? = parseCalendar(this)
