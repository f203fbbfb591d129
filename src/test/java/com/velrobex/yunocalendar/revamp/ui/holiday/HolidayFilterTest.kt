/*
 * Checks the static HolidayViewModel.filterHolidays on FestDay lists built from JSON. One test
 * filters by region with a null month; the other filters by month with a null region.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import com.google.gson.Gson
import com.velrobex.calendardatamodel.model.FestDay
import org.junit.Assert.assertEquals
import org.junit.Test

class HolidayFilterTest {

    /**
     * Builds each FestDay through Gson from a JSON string so that only the fields named here are
     * set; every day is in 2025, and the defaults give a visible holiday with no region keys.
     */
    private fun festDay(month: Int, day: Int, regionKeys: String = "", optional: String = "", visible: Boolean = true): FestDay =
        Gson().fromJson(
            """{"year":2025,"month":$month,"day":$day,"regionKeys":"$regionKeys","optionalRegionKeys":"$optional","isVisible":$visible}""",
            FestDay::class.java
        )

    /**
     * Maps days to month/day strings so that a failing assertion shows readable dates.
     */
    private fun List<FestDay>.dates() = map { "${it.month}/${it.day}" }

    @Test
    fun regionFilterKeepsNationwideAndMatchingHolidays() {
        val days = listOf(festDay(1, 1), festDay(2, 3, "TH,MY"), festDay(3, 4, "SG"), festDay(4, 5, "SG", optional = "th"))

        // For TH, 1/1 has no region keys and is kept, 2/3 lists TH, 3/4 is SG only and is dropped,
        // and 4/5 is kept through its lowercase optional key th.
        assertEquals(listOf("1/1", "2/3", "4/5"), HolidayViewModel.filterHolidays(days, "TH", null).dates())
        assertEquals(days.dates(), HolidayViewModel.filterHolidays(days, "ALL", null).dates())
    }

    @Test
    fun monthFilterDropsHiddenHolidaysAndSortsByDate() {
        val days = listOf(festDay(5, 20), festDay(6, 1), festDay(5, 2), festDay(5, 9, visible = false))

        // 6/1 falls in another month and 5/9 is hidden, leaving 5/20 and 5/2, which come back
        // ordered by day.
        assertEquals(listOf("5/2", "5/20"), HolidayViewModel.filterHolidays(days, null, 5).dates())
    }
}
