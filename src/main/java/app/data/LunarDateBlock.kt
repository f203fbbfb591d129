package app.data

import android.icu.util.ChineseCalendar
import com.velrobex.almanac.base.model.yunolunar.YunoLunar
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The lunar reading of a date: Gregorian and Chinese lunar date, zodiac and the year, month and day stems and
 * branches (index 0 = jia-zi). With [isSixtyFormat] the lunar year is the year of the sixty-year cycle (1-60).
 * Where the solar terms of the data files cover the date, the month pillar follows the solar terms (jie).
 * The almanac readings of the day and its twelve hours follow the rules of [AlmanacDayRules].
 */
suspend fun lunarDateBlock(isSixtyFormat: Boolean, dataManager: DataManagerImpl, target: Calendar): YunoLunar {
    val chinese = ChineseCalendar()
    chinese.timeInMillis = target.timeInMillis
    val cycleYear = chinese.get(ChineseCalendar.YEAR)
    val lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1
    val yearGanZhi = (cycleYear - 1) % 60
    val yearGan = yearGanZhi % 10
    // First lunar month is yin; its stem follows from the year stem (wu hu dun).
    val monthGan = ((yearGan % 5) * 2 + 2 + lunarMonth - 1) % 10
    val monthZhi = (lunarMonth + 1) % 12
    val julianDay = julianDayNumber(target)
    val dayGanZhi = Math.floorMod(julianDay + 49, 60L).toInt()
    val terms = solarTermDays(dataManager, target.get(Calendar.YEAR))
    val jie = terms.lastOrNull { it.julianDay <= julianDay && it.index % 2 == 0 }
    val next = terms.firstOrNull { it.julianDay >= julianDay }
    // Minor Cold (0) starts the chou month, Start of Spring (2) the yin month, and so on.
    val solarMonthZhi = jie?.let { (it.index / 2 + 1) % 12 }
    // The jia-yin month (50) opened 2023; a chou month belongs to the solar year before its Minor Cold.
    val solarMonthGanZhi = jie?.let {
        Math.floorMod(50 + 12 * (it.year - (if (it.index == 0) 1 else 0) - 2023) + Math.floorMod(solarMonthZhi!! - 2, 12), 60)
    }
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
        if (solarMonthGanZhi != null) {
            monthGanIndex = solarMonthGanZhi % 10
            monthZhiIndex = solarMonthGanZhi % 12
            monthGanZhiIndex = solarMonthGanZhi
        }
        almanacDay(this, julianDay, target)
        if (next != null) {
            solarTermId = next.index
            isTodaySolarTerm = next.julianDay == julianDay
            isTomorrowSolarTerm = next.julianDay == julianDay + 1
            val termChinese = ChineseCalendar()
            termChinese.timeInMillis = target.timeInMillis + TimeUnit.DAYS.toMillis(next.julianDay - julianDay)
            solarTermLunarDate = intArrayOf(
                termChinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637,
                termChinese.get(ChineseCalendar.MONTH) + 1,
                termChinese.get(ChineseCalendar.DAY_OF_MONTH),
            )
        }
    }
}

/** Elements, clash, gods, directions, mansion, day officer, yi/ji and the twelve hours of a day whose pillars are set. */
private fun almanacDay(lunar: YunoLunar, julianDay: Long, target: Calendar) = with(lunar) {
    val dayGan = dayGanIndex
    val dayZhi = dayZhiIndex
    yearFiveElements = AlmanacDayRules.fiveElements(yearGanZhiIndex)
    yearFiveElementsForZodiac = AlmanacDayRules.fiveElements(yearGanZhiIndex)
    monthFiveElements = AlmanacDayRules.fiveElements(monthGanZhiIndex)
    dayFiveElements = AlmanacDayRules.fiveElements(dayGanZhiIndex)
    chongSha = AlmanacDayRules.chongSha(dayZhi)
    wealthDirection = AlmanacDayRules.wealth(dayGan)
    happinessDirection = AlmanacDayRules.happiness(dayGan)
    prosperityDirection = AlmanacDayRules.prosperity(dayGan)
    fetusGod = dayGanZhiIndex
    twentyEightStar = AlmanacDayRules.mansion(julianDay)
    gongFangShou = AlmanacDayRules.palace(twentyEightStar)
    horoscope = AlmanacDayRules.horoscope(target.get(Calendar.MONTH) + 1, target.get(Calendar.DAY_OF_MONTH))
    twelveGods = AlmanacDayRules.dayOfficer(monthZhiIndex, dayZhi)
    zhiShen = AlmanacDayRules.zhiShen(monthZhiIndex, dayZhi)
    yi = AlmanacDayRules.yi(twelveGods)
    ji = AlmanacDayRules.ji(twelveGods)
    jiShenYiQu = AlmanacDayRules.luckyGods(monthZhiIndex, dayGanZhiIndex, zhiShen)
    xiongShenYiJi = AlmanacDayRules.unluckyGods(monthZhiIndex, dayZhi, zhiShen)
    val hours = AlmanacDayRules.hourGanZhis(dayGan)
    hourlyGanZhiIndex = hours
    hourlyFiveElements = hours.map { AlmanacDayRules.fiveElements(it) }
    hourlyChongSha = hours.map { AlmanacDayRules.chongSha(it % 12) }
    hourlyZhiShen = hours.map { AlmanacDayRules.zhiShen(dayZhi, it % 12) }
    hourlyJiXiong = hourlyZhiShen.map { AlmanacDayRules.isYellowPath(it) }
    hourlyWealthDirection = hours.map { AlmanacDayRules.wealth(it % 10) }
    hourlyHappinessDirection = hours.map { AlmanacDayRules.happiness(it % 10) }
    hourlyProsperityDirection = hours.map { AlmanacDayRules.prosperity(it % 10) }
}

/** A solar term's day: its index from Minor Cold (0-23), its Gregorian year and julian day number. */
private class SolarTermDay(val index: Int, val year: Int, val julianDay: Long)

/** The solar terms of the year before, of [year] and of the year after, in date order (the years the data files hold). */
private suspend fun solarTermDays(dataManager: DataManagerImpl, year: Int): List<SolarTermDay> =
    (year - 1..year + 1).flatMap { y ->
        val terms = runCatching { dataManager.getSolarTerms(y) }.getOrNull().orEmpty()
        terms.mapIndexedNotNull { index, term ->
            // dateText is dd-MM-yyyy
            val parts = term.dateText?.split("-")?.mapNotNull { it.toIntOrNull() }
            if (parts == null || parts.size != 3) null
            else SolarTermDay(index, parts[2], julianDayNumber(java.util.GregorianCalendar(parts[2], parts[1] - 1, parts[0])))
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
