/*
 * Builds SolarTerm values dated a given number of days from today and checks the countdown text.
 * It expects words for today, tomorrow and yesterday, and a count of whole days for every other
 * distance, ahead or behind.
 */
package com.velrobex.yunocalendar.revamp.data.model

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SolarTermTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun termInDays(days: Int): SolarTerm {
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }
        // The date goes in as dd-MM-yyyy text, so only the day reaches the term and not the time
        // of day.
        val text = SimpleDateFormat("dd-MM-yyyy").format(date.time)
        return SolarTerm(text, "Term", null, "key", null, null, null, null)
    }

    @Test
    fun countdownNamesTheDayOrCountsWholeDays() {
        assertEquals("Today", termInDays(0).getCountdownText(context))
        assertEquals("Tomorrow", termInDays(1).getCountdownText(context))
        assertEquals("Yesterday", termInDays(-1).getCountdownText(context))
        assertEquals("12 days to go", termInDays(12).getCountdownText(context))
        assertEquals("3 days ago", termInDays(-3).getCountdownText(context))
    }
}
