/*
 * Checks MonthlyChineseZodiac for a sign index and a date: whether the sign belongs to the date's
 * lunar year, its name, the years it covered and the ages of people born in them.
 */
package com.velrobex.yunocalendar.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MonthlyChineseZodiacTest {

    /**
     * Only year, month and day are set, so the hour and minute stay those of the moment the test
     * runs.
     */
    private fun date(year: Int, month: Int, day: Int) = Calendar.getInstance().apply { set(year, month, day) }

    @Test
    fun signOfTheLunarYearWithItsBirthYearsAndAges() {
        // 2024 is a dragon year (index 4); the rat's latest year is 2020, age 5
        val dragon = MonthlyChineseZodiac(4, date(2024, Calendar.JUNE, 1))
        assertTrue(dragon.isThisYearZodiac)
        assertEquals("Dragon", dragon.zodiacName)
        // year1 is the sign's latest year at or before the date's lunar year, and each later year
        // steps back twelve, so year6 is sixty years before year1. Ages count the birth year as 1,
        // so those years give 1, 13 and 61.
        assertEquals(listOf("2024", "2012", "1964"), listOf(dragon.year1, dragon.year2, dragon.year6))
        assertEquals(listOf("1", "13", "61"), listOf(dragon.age1, dragon.age2, dragon.age6))

        val rat = MonthlyChineseZodiac(0, date(2024, Calendar.JUNE, 1))
        assertFalse(rat.isThisYearZodiac)
        assertEquals("2020", rat.year1)
        assertEquals("5", rat.age1)
    }

    @Test
    fun dateBeforeTheLunarNewYearBelongsToTheYearBefore() {
        // the lunar new year of 2024 fell on 10 February: 15 January is still in the rabbit year
        assertTrue(MonthlyChineseZodiac(3, date(2024, Calendar.JANUARY, 15)).isThisYearZodiac)
        assertFalse(MonthlyChineseZodiac(4, date(2024, Calendar.JANUARY, 15)).isThisYearZodiac)
    }
}
