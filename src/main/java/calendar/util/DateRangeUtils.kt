package calendar.util

import android.content.Context
import com.velrobex.yunocalendar.data.localdata.LocalDataCache
import java.util.Calendar

/** The span of years the calendar data covers. */
object DateRangeUtils {

    /** The first and last year of the calendar data; the current year for both when there is none. */
    @JvmStatic
    fun yearRange(context: Context): IntArray {
        val years = LocalDataCache.availableYears(context)
        if (years.isEmpty()) {
            val thisYear = Calendar.getInstance().get(Calendar.YEAR)
            return intArrayOf(thisYear, thisYear)
        }
        return intArrayOf(years.first(), years.last())
    }
}
