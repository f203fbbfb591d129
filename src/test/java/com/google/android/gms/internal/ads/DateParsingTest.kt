/*
 * Checks that a yyyyMMdd key read with that pattern yields calendar fields 2024, February (index
 * 1) and 15, and that text which is no date ends in ParseException.
 */
package com.google.android.gms.internal.ads

import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.ParseException
import java.util.Calendar

class DateParsingTest {

    @Test
    fun parsesTheDateKeyInTheGivenPattern() {
        val calendar = Calendar.getInstance().apply { time = fy1.c("20240215", "yyyyMMdd") }
        assertEquals(listOf(2024, Calendar.FEBRUARY, 15),
            listOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)))
    }

    @Test(expected = ParseException::class)
    fun textThatIsNoDateIsRefused() {
        fy1.c("not a date", "yyyyMMdd")
    }
}
