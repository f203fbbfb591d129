package app.lunar

import android.content.Context
import com.velrobex.yunocalendar.data.localdata.LocalDataCache
import java.util.Calendar

/** Loads the year of [date] into the calendar-data cache and gives the day's lunar date text ("" when the data has none). */
fun loadLunarCalendarCache(context: Context, date: Calendar): String =
    LocalDataCache.lunarDisplayText(context, date)
