package util

import java.util.Calendar

/** Calendar settings as the date pickers read them. */
object CalendarUtils {

    /** Calendar.MONDAY when the user starts weeks on Monday, Calendar.SUNDAY otherwise. */
    @JvmStatic
    fun getFirstDayOfWeek(enableMondayAsFirstDayOfWeek: Boolean): Int =
        if (enableMondayAsFirstDayOfWeek) Calendar.MONDAY else Calendar.SUNDAY
}
