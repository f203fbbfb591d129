package calendar.util

import java.util.Calendar
import java.util.Locale

/** Formats [calendar] with [pattern] in [locale]; the argument form of [Calendar.formatCalendar]. */
fun formatCalendar(calendar: Calendar, pattern: String?, locale: Locale): String = calendar.formatCalendar(pattern, locale)
