/*
 * Date helpers for Calendar and LocalDate: formatting with a pattern and locale, a relative today,
 * tomorrow or days label, clearing the time of day, parsing yyyyMMdd keys and converting between
 * LocalDate and Calendar in the system default zone. The CalendarDateUtils object forwards to two
 * of these top-level functions.
 */
package calendar.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.velrobex.thailandcalendar.chinese.R
import uitext.UiText.StringResourceFormat

fun Calendar.formatCalendar(pattern: String?, locale: Locale): String {
    // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
    // callers.
    val sdf = SimpleDateFormat(pattern, locale)
    return sdf.format(this.time)
}

fun Calendar.formatCalendarDefault(pattern: String?): String {
    return formatCalendar(
        pattern = pattern,
        locale = Locale.getDefault(),
    )
}

@Suppress("unused")
fun Calendar.getDayLabel(): StringResourceFormat {
    // Clears the receiver in place, so the caller's Calendar is left at midnight after this call.
    this.clearTimeOfDay()
    val calendarDateMillis = timeInMillis
    val currentDateMillis = Calendar.getInstance().apply { clearTimeOfDay() }.timeInMillis
    val diffInMillis = calendarDateMillis - currentDateMillis
    // Rounded rather than truncated, so a 23 or 25 hour day around a daylight saving change still counts as one day
    val daysDiff = Math.round(diffInMillis.toDouble() / TimeUnit.DAYS.toMillis(1))

    // A daysDiff of 0 gives today and 1 gives tomorrow; 3 gives days to go with 3, and -3 gives
    // days ago with the sign flipped to 3.
    return when {
        daysDiff == 0L -> StringResourceFormat(R.string.calendar_cell_details_today)
        daysDiff > 0 -> {
            when (daysDiff) {
                1L -> StringResourceFormat(R.string.calendar_cell_details_tomorrow)
                else -> StringResourceFormat(
                    R.string.calendar_cell_details_days_to_go,
                    daysDiff,
                )
            }
        }

        else -> {
            when (daysDiff) {
                -1L -> StringResourceFormat(R.string.calendar_cell_details_yesterday)
                else -> StringResourceFormat(
                    R.string.calendar_cell_details_days_ago,
                    daysDiff * -1,
                )
            }
        }
    }
}

@Suppress("unused")
fun Calendar.clearTimeOfDay() {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

@Suppress("unused")
fun parseCalendar(date: String): Calendar? {
    // On a ParseException the stack trace is printed and null is returned instead of a Calendar.
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    try {
        return Calendar.getInstance().apply {
            time = dateFormat.parse(date)
        }
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    return null
}

fun LocalDate.toCalendar(): Calendar {
    // Midnight at the start of that date in the system default zone.
    val instant = this.atStartOfDay(ZoneId.systemDefault()).toInstant()
    return Calendar.getInstance().apply { time = Date.from(instant) }
}

fun Calendar.toLocalDate(): LocalDate {
    val instant = this.time.toInstant()
    val zone = ZoneId.systemDefault()
    // The date is read in the system default zone, not the time zone set on the Calendar.
    return instant.atZone(zone).toLocalDate()
}

/** The functions above by name, for callers that go through the class. */
object CalendarDateUtils {
    fun toCalendar(date: LocalDate): Calendar = date.toCalendar()

    /** Parses a yyyyMMdd date key; null when it does not parse. */
    fun parseDateKey(dateKey: String): Calendar? = parseCalendar(dateKey)
}
