/*
 * Robolectric tests of two mappers: Birthday.toBirthdayEvent, which turns a yyyyMMdd birthday into
 * that year's entry with an age text, and NcCalendarEvent.toEventItem, which picks the time text
 * of an event. Each test builds its input, maps it with the application context, then compares
 * either the UiText resource id and format arguments or the plain text with what it expects.
 */
package ip

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uitext.UiText

@RunWith(RobolectricTestRunner::class)
class EventComposablesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Only the all-day flag and the times vary; start and end fill both pairs of time arguments.
     */
    private fun event(allDay: Int, start: Long, end: Long) =
        NcCalendarEvent(1, 0, "Meeting", "", "", 0, allDay, "", "", "", "", "", null, start, end, start, end)

    @Test
    fun birthdayAgeCountsWholeYearsAndOnlyAgesAboveOneArePlural() {
        val entry = Birthday("20000315", "Ann").toBirthdayEvent(context, 2024)
        assertEquals(listOf(2000, 3, 15, 2024, 3, 15), listOf(entry.year, entry.month, entry.day, entry.newYear, entry.newMonth, entry.newDay))
        // Born 2000-03-15 and seen in 2024: 2024 - 2000 = 24 whole years, so the plural string
        // with the argument 24.
        val count = entry.currentCount as UiText.Resource
        assertEquals(R.string.birthday_years_old, count.resId)
        assertEquals(listOf<Any>(24), count.args.toList())

        // Born in 2023, the age is 1, which takes the singular string.
        val firstBirthday = Birthday("20230315", "Ben").toBirthdayEvent(context, 2024).currentCount as UiText.Resource
        assertEquals(R.string.birthday_year_old, firstBirthday.resId)
        assertEquals(listOf<Any>(1), firstBirthday.args.toList())
    }

    @Test
    fun eventTimeIsAllDayNowUntilItsEndOrItsRange() {
        // Calendar.set keeps the current milliseconds, which is harmless because only the day and
        // the h:mm text are compared.
        val start = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 4, 9, 30, 0) }.timeInMillis
        // The all-day flag of 1 wins over the times: eventDate is the start day as yyyyMMdd and
        // the time is the allDay resource.
        val allDay = event(1, start, start + TimeUnit.DAYS.toMillis(1)).toEventItem(context)
        assertEquals("20260304", allDay.eventDate)
        assertEquals(R.string.allDay, (allDay.time as UiText.Resource).resId)

        // Uses the real clock, so the event runs from one hour ago to one hour ahead and counts as
        // ongoing at run time.
        val now = System.currentTimeMillis()
        val ongoingEnd = now + TimeUnit.HOURS.toMillis(1)
        val ongoing = event(0, now - TimeUnit.HOURS.toMillis(1), ongoingEnd).toEventItem(context).time as UiText.Resource
        assertEquals(R.string.now_until, ongoing.resId)
        assertEquals(listOf<Any>(SimpleDateFormat("h:mm a").format(Date(ongoingEnd))), ongoing.args.toList())

        // A timed event not running now gives plain "start - end" text, for example "9:30 AM -
        // 11:30 AM" in an English locale.
        val past = event(0, start, start + TimeUnit.HOURS.toMillis(2)).toEventItem(context).time
        val format = SimpleDateFormat("h:mm a")
        assertEquals(UiText.Plain(format.format(Date(start)) + " - " + format.format(Date(start + TimeUnit.HOURS.toMillis(2)))), past)
    }
}
