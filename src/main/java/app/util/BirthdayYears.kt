package app.util

import java.util.Calendar

/** The first and last year a birthday may be set in: the calendar's years, ending no later than this year. */
fun allowedBirthdayYears(years: IntArray): IntArray {
    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    val min = years.minOrNull() ?: currentYear
    val max = minOf(years.maxOrNull() ?: currentYear, currentYear)
    return intArrayOf(min, maxOf(min, max))
}
