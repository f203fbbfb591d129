package app.data

import android.content.Context
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiacMonth
import com.velrobex.yunocalendar.data.localdata.LocalDataCache
import java.io.FileNotFoundException

/** Reads the per-month tables of the calendar data. */
class Cache(@Suppress("UNUSED_PARAMETER") context: Context) {

    /** The zodiac table of a one-based month of a year. */
    fun readChineseMonth(context: Context, year: Int, calMonth: Int): ChineseZodiacMonth =
        LocalDataCache.loadChineseZodiacMonths(context, year).firstOrNull { it.month == calMonth }
            ?: throw FileNotFoundException("No zodiac table for $year-$calMonth in the calendar data")
}
