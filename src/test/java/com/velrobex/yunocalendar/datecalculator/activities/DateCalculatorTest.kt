/*
 * Drives the date calculator under Robolectric: the form activity takes dates through its
 * listeners, its calculate button starts the result activity, and that recorded intent builds the
 * result screen. A second test builds the result screen straight from epoch-second extras under a
 * zone east of UTC, and a third checks the include-time toggle.
 */
package com.velrobex.yunocalendar.datecalculator.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.velrobex.thailandcalendar.chinese.R
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DateCalculatorTest {

    @Test
    fun twoPickedDatesGiveYearsMonthsAndDaysBetweenThem() {
        val form = Robolectric.buildActivity(CalculateDurationActivity::class.java).setup().get()
        // Months are 0-based here: 2024, 0, 1 is 1 January 2024 and 2025, 2, 16 is 16 March 2025;
        // null stands for the picker view.
        form.startDateSetListener.onDateSet(null, 2024, 0, 1)
        form.endDateSetListener.onDateSet(null, 2025, 2, 16)
        form.findViewById<View>(R.id.button_calculate).performClick()
        // Robolectric records the started activity's intent instead of launching it, and that
        // intent builds the result screen.
        val next = shadowOf(form).nextStartedActivity
        val result = Robolectric.buildActivity(CalculateDurationResultActivity::class.java, next).setup().get()

        // From 1 January 2024 a year reaches 1 January 2025, two months reach 1 March and 15 days
        // reach 16 March, giving 1, 2 and 15 with the localized unit words between.
        val expected = "1 " + result.getString(R.string.date_calculator_year) + " 2 " +
            result.getString(R.string.months) + " 15 " + result.getString(R.string.days)
        assertEquals(expected, result.findViewById<TextView>(R.id.text_view_duration).text.toString())
    }

    @Test
    fun aSameDayRangeIsTitledWithItsTimesAlsoEastOfUtc() {
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep other
        // tests unaffected.
        val saved = TimeZone.getDefault()
        // Kuala Lumpur is UTC+8: the epoch seconds below are 10:00 and 20:00 UTC, which are 18:00
        // the same day and 04:00 the next day there, yet the title is expected without a year.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"))
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), CalculateDurationResultActivity::class.java)
                .putExtra("startDate", LocalDateTime.of(2024, 1, 1, 10, 0).toEpochSecond(ZoneOffset.UTC))
                .putExtra("endDate", LocalDateTime.of(2024, 1, 1, 20, 0).toEpochSecond(ZoneOffset.UTC))
            val result = Robolectric.buildActivity(CalculateDurationResultActivity::class.java, intent).setup().get()
            val title = result.findViewById<Toolbar>(R.id.toolbar).title.toString()
            // The title doubles as the failure message, so a wrong title shows in the report.
            assertFalse(title, title.contains("2024"))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun includeTimeShowsTheTimeRow() {
        val form = Robolectric.buildActivity(CalculateDurationActivity::class.java).setup().get()
        // The time row starts hidden; startTimeView is nullable, and !! fails the test if it is
        // missing.
        assertEquals(View.GONE, form.startTimeView!!.visibility)
        // Clicking the include-time layout must make the row visible.
        form.findViewById<View>(R.id.layout_include_time).performClick()
        assertEquals(View.VISIBLE, form.startTimeView!!.visibility)
    }
}
