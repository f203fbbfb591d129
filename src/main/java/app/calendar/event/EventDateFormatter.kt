/*
 * Builds two labels for a calendar event: a date, or a date range when the event crosses days,
 * formatted with the holiday list pattern, and a relative label such as today, tomorrow, days to
 * go, ongoing, yesterday or days ago. The range check runs first because it sets the start instant
 * and the end date that the relative label then reads.
 */
package app.calendar.event

import android.content.Context
import calendar.util.formatCalendar
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.thailandcalendar.chinese.R
import dateutils.DateHelper as DateUtil
import formatting.formatDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun NcCalendarEvent.formatEventDates(
    context: Context,
    locale: Locale,
): Pair<String, String> {

    val startCalendar = Calendar.getInstance().also {
        it.timeInMillis = begin
    }

    var latestFormattedDate: String
    val timeUntil: String

    latestFormattedDate = formatCalendar(
        calendar = startCalendar,
        pattern = context.getString(R.string.holiday_list_item_date_format_pattern),
        locale = locale
    )

    val evStartDate = Date(dtStart)
    val evEndDate = Date(dtEnd)
    var startDate = Date(dtStart)
    var endDate = Date(dtEnd)

    // holEndDate is one day past the stored end and is the loop's stop; the loop walks forward a
    // day at a time from the start and acts only on the day that matches endDate.
    val holEndDate: Date = DateUtil.nextDay(endDate)

    var startingTime = begin
    val startTimeCalendar = Calendar.getInstance()
    startTimeCalendar.timeInMillis = dtStart
    startTimeCalendar.set(Calendar.HOUR_OF_DAY, 23)
    startTimeCalendar.set(Calendar.MINUTE, 59)
    startTimeCalendar.set(Calendar.SECOND, 59)
    val c = Calendar.getInstance()
    c.timeInMillis = dtEnd

    // A timed event from 22:00 to 01:00 the next day has a three-hour gap, but it falls on two
    // days and does not end at midnight, so it gets a range. One that ends at exactly 00:00 the
    // next day gets no range, and neither does an all-day event whose gap is exactly one day.
    val gap = dtEnd - dtStart
    // Events spanning several days get their end date appended to the range
    if(
        gap > DateUtil.MILLISECS_PER_DAY
        || (!( DateUtil.isSameDay(evStartDate, evEndDate))
                && allDay == 0 && gap > 0
                && (c.get(Calendar.SECOND) != 0
                || c.get(Calendar.MINUTE) != 0
                || c.get(Calendar.HOUR_OF_DAY) != 0))
    ){
        startingTime = evStartDate.time
        while (!DateUtil.isSameDay(startDate, holEndDate) && startDate.before(holEndDate)) {
            val time = startDate.time
            if(DateUtil.isSameDay(startDate, evStartDate) || DateUtil.isSameDay(startDate, endDate)){
                if(DateUtil.isSameDay(startDate, endDate)){
                    if(allDay == 0) {
                        val endDayCalendar =
                            Calendar.getInstance().also { calendar ->
                                calendar.timeInMillis = dtEnd
                                calendar.set(Calendar.HOUR_OF_DAY, 0)
                                calendar.set(Calendar.MINUTE, 0)
                                calendar.set(Calendar.SECOND, 0)
                            }

                        val endDateTime = endDayCalendar.timeInMillis
                        // Midnight of the end day goes into an NcCalendarEvent copy, and that
                        // copy's begin is read back as endDate, which the relative label below
                        // also uses.
                        val newEndDate = NcCalendarEvent(
                            this,
                            endDateTime,
                            endDate.time
                        )
                        endDate = Date(newEndDate.begin)
                        val pattern: String = context.getString(R.string.holiday_list_item_date_format_pattern)
                        val s:String = formatDate(endDate, pattern, locale)

                        latestFormattedDate = "$latestFormattedDate - $s"
                    }else{
                        // An all-day event stored from day 1 00:00 to day 3 00:00 reaches this
                        // branch on day 3 and shows day 2 as its last day.
                        endDate = Date(time - DateUtil.MILLISECS_PER_DAY)
                        latestFormattedDate = "$latestFormattedDate - ${formatDate(endDate, context.getString(R.string.holiday_list_item_date_format_pattern), locale)}"
                    }
                }
            }
            startDate = DateUtil.nextDay(startDate)
        }
    }

    // The reference point is 00:01 today in local time; toDays truncates toward zero, so any start
    // less than a whole day either side of it gives 0 and reads as today.
    val today = Calendar.getInstance()
    today.set(Calendar.HOUR_OF_DAY, 0)
    today.set(Calendar.MINUTE, 1)
    today.set(Calendar.SECOND, 0)
    today.set(Calendar.MILLISECOND, 0)

    val daysToGo = TimeUnit.MILLISECONDS.toDays(startingTime - today.timeInMillis)

    if (daysToGo == 0L) {
        timeUntil = context.getString(R.string.calendar_cell_details_today)
    } else if (daysToGo > 0) {
        timeUntil = if (daysToGo == 1L) {
            context.getString(R.string.calendar_cell_details_tomorrow)
        } else {
            context.getString(R.string.calendar_cell_details_days_to_go, daysToGo)
        }
    } else {
        // Past starts fall back to the end date: an end today or later counts as ongoing, an end
        // one whole day before reads as yesterday, and earlier counts are made positive for the
        // days ago text.
        val daysSince = TimeUnit.MILLISECONDS.toDays((endDate.time - (today.timeInMillis)))
        if (daysSince > -1) {
            timeUntil = context.getString(R.string.exhibition_details_ongoing)
        } else if (daysSince == -1L) {
            timeUntil = context.getString(R.string.calendar_cell_details_yesterday)
        } else {
            timeUntil = context.getString(R.string.calendar_cell_details_days_ago, daysSince * -1)
        }
    }
    return Pair(latestFormattedDate, timeUntil)
}
