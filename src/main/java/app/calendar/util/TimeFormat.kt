package app.calendar.util

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The time of day as "13:05" in the 24-hour form or "1:05 PM" in the 12-hour form. */
fun LocalDateTime.formatTime(is24Hour: Boolean): String {
    val timeFormat = DateTimeFormatter.ofPattern(if (is24Hour) "H:mm" else "h:mm a")
    return timeFormat.format(this).uppercase(Locale.getDefault())
}
