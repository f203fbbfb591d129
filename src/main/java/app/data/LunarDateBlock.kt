package app.data

import android.icu.util.ChineseCalendar
import com.velrobex.almanac.base.model.yunolunar.YunoLunar
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The lunar reading of a date: Gregorian and Chinese lunar date, zodiac and the year, month and day stems and
 * branches (index 0 = jia-zi). With [isSixtyFormat] the lunar year is the year of the sixty-year cycle (1-60).
 */
fun lunarDateBlock(isSixtyFormat: Boolean, dataManager: DataManagerImpl, target: Calendar): YunoLunar {
    val chinese = ChineseCalendar()
    chinese.timeInMillis = target.timeInMillis
    val cycleYear = chinese.get(ChineseCalendar.YEAR)
    val lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1
    val yearGanZhi = (cycleYear - 1) % 60
    val yearGan = yearGanZhi % 10
    // First lunar month is yin; its stem follows from the year stem (wu hu dun).
    val monthGan = ((yearGan % 5) * 2 + 2 + lunarMonth - 1) % 10
    val monthZhi = (lunarMonth + 1) % 12
    val dayGanZhi = Math.floorMod(julianDayNumber(target) + 49, 60L).toInt()
    return YunoLunar().apply {
        year = target.get(Calendar.YEAR)
        month = target.get(Calendar.MONTH) + 1
        day = target.get(Calendar.DAY_OF_MONTH)
        dayOfWeek = target.get(Calendar.DAY_OF_WEEK)
        lunarYear = if (isSixtyFormat) cycleYear else chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637
        this.lunarMonth = lunarMonth
        lunarDayOfMonth = chinese.get(ChineseCalendar.DAY_OF_MONTH)
        daysInLunarMonth = chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)
        zodiac = yearGanZhi % 12
        yearGanIndex = yearGan
        yearZhiIndex = yearGanZhi % 12
        monthGanIndex = monthGan
        monthZhiIndex = monthZhi
        monthGanZhiIndex = ganZhiIndex(monthGan, monthZhi)
        yearGanZhiIndex = yearGanZhi
        dayGanIndex = dayGanZhi % 10
        dayZhiIndex = dayGanZhi % 12
        this.dayGanZhiIndex = dayGanZhi
    }
}

/** The sixty-cycle index of a stem and branch of the same parity. */
private fun ganZhiIndex(gan: Int, zhi: Int): Int = (0 until 60).first { it % 10 == gan && it % 12 == zhi }

/** The Julian day number of the calendar's local date. */
private fun julianDayNumber(calendar: Calendar): Long {
    val utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
    utc.clear()
    utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    return TimeUnit.MILLISECONDS.toDays(utc.timeInMillis) + 2440588L
}
