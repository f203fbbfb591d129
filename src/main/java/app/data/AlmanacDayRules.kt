package app.data

import com.velrobex.almanac.base.model.yunolunar.FiveElements
import com.velrobex.almanac.base.model.yunolunar.GodDirection
import com.velrobex.almanac.base.model.yunolunar.ZodiacChongSha

/** The traditional almanac rules of a day, as indices into the tables of assets/almanac/almanac_texts.json. */
internal object AlmanacDayRules {

    // elements: 0 metal, 1 wood, 2 water, 3 fire, 4 earth
    private val STEM_ELEMENTS = intArrayOf(1, 1, 3, 3, 4, 4, 0, 0, 2, 2)
    private val BRANCH_ELEMENTS = intArrayOf(2, 4, 1, 1, 4, 3, 3, 4, 0, 0, 4, 2)

    // directions: 0 N, 1 NE, 2 E, 3 SE, 4 S, 5 SW, 6 W, 7 NW; by stem
    private val WEALTH_DIRECTIONS = intArrayOf(1, 1, 5, 5, 0, 0, 2, 2, 4, 4)
    private val HAPPINESS_DIRECTIONS = intArrayOf(1, 7, 5, 4, 3, 1, 7, 5, 4, 3)
    private val PROSPERITY_DIRECTIONS = intArrayOf(3, 3, 2, 2, 0, 4, 5, 5, 7, 6)
    const val WEALTH_GOD = 0
    const val HAPPINESS_GOD = 1
    const val PROSPERITY_GOD = 2

    /** The sha direction of the branch's three-harmony group: shen-zi-chen south, si-you-chou east, yin-wu-xu north, hai-mao-wei west. */
    private val SHA_DIRECTIONS = intArrayOf(4, 2, 0, 6)

    /** The julian day number of a day the mansion Horn (jiao) ruled (2007-09-13, a Thursday). */
    private const val HORN_DAY = 2454357L

    /** Yi and ji activities of the twelve day officers (jian, chu, man, ping, ding, zhi, po, wei, cheng, shou, kai, bi). */
    private val OFFICER_YI = arrayOf(
        listOf(4, 53), listOf(29, 28, 26, 27), listOf(0, 1, 11, 14), listOf(18, 50), listOf(5, 7, 21, 33),
        listOf(36, 37), listOf(48, 49, 26, 27), listOf(0, 10), listOf(11, 5, 52, 13), listOf(14, 21),
        listOf(11, 52, 5, 3), listOf(51),
    )
    private val OFFICER_JI = arrayOf(
        listOf(15), listOf(5, 4), listOf(53), emptyList(), listOf(4),
        listOf(9, 11, 4), listOf(54), emptyList(), emptyList(), listOf(17, 4),
        listOf(17, 16), listOf(11, 4, 26),
    )

    // gods table
    private const val MONTHLY_VIRTUE = 1
    private const val HEAVENLY_PARDON = 4
    private const val SIX_HARMONY = 24
    private const val THREE_HARMONY = 26
    private const val MONTH_BREAK = 44

    /** The gods-table index of each duty god (zhi shen, green dragon first). */
    private val ZHI_SHEN_GODS = intArrayOf(39, 40, 83, 84, 41, -1, 85, 42, 86, 87, 43, 88)
    private val YELLOW_PATH = setOf(0, 1, 4, 5, 7, 10)

    fun fiveElements(ganZhi: Int) = FiveElements(STEM_ELEMENTS[ganZhi % 10], BRANCH_ELEMENTS[ganZhi % 12], ganZhi)

    /** The sixty-cycle index of a stem and branch of the same parity. */
    fun ganZhi(gan: Int, zhi: Int): Int = (0 until 60).first { it % 10 == gan && it % 12 == zhi }

    /** The twelve double hours from zi: the zi hour's stem follows from the day stem (five-rat rule). */
    fun hourGanZhis(dayGan: Int): List<Int> = (0 until 12).map { ganZhi(((dayGan % 5) * 2 + it) % 10, it) }

    /** Clash (the opposite branch), the six-harmony and a three-harmony zodiac, and the sha direction of a branch. */
    fun chongSha(zhi: Int) =
        ZodiacChongSha(zhi, (zhi + 6) % 12, (13 - zhi) % 12, (zhi + 8) % 12, SHA_DIRECTIONS[zhi % 4])

    fun wealth(gan: Int) = GodDirection(WEALTH_GOD, WEALTH_DIRECTIONS[gan])
    fun happiness(gan: Int) = GodDirection(HAPPINESS_GOD, HAPPINESS_DIRECTIONS[gan])
    fun prosperity(gan: Int) = GodDirection(PROSPERITY_GOD, PROSPERITY_DIRECTIONS[gan])

    /** The day officer (jian chu): jian falls on the day whose branch is the month's branch. */
    fun dayOfficer(monthZhi: Int, dayZhi: Int) = Math.floorMod(dayZhi - monthZhi, 12)

    /** The duty god of a branch: the green dragon starts at zi in yin and shen months (or days), two branches later each month after. */
    fun zhiShen(governingZhi: Int, zhi: Int) = Math.floorMod(zhi - Math.floorMod((governingZhi - 2) * 2, 12), 12)

    fun isYellowPath(zhiShen: Int) = zhiShen in YELLOW_PATH

    /** The lunar mansion of a julian day number; the 28 follow each other day by day. */
    fun mansion(julianDay: Long) = Math.floorMod(julianDay - HORN_DAY, 28L).toInt()

    /** The four palaces hold seven mansions each, in mansion order. */
    fun palace(mansion: Int) = mansion / 7

    fun yi(officer: Int) = OFFICER_YI[officer]
    fun ji(officer: Int) = OFFICER_JI[officer]

    /** Auspicious gods of the day: monthly virtue, heavenly pardon, six and three harmony with the month, the yellow-path duty god. */
    fun luckyGods(monthZhi: Int, dayGanZhi: Int, zhiShen: Int): List<Int> {
        val dayGan = dayGanZhi % 10
        val dayZhi = dayGanZhi % 12
        val gods = ArrayList<Int>()
        // shen-zi-chen months ren, yin-wu-xu bing, hai-mao-wei jia, si-you-chou geng
        if (dayGan == intArrayOf(8, 6, 2, 0)[monthZhi % 4]) gods.add(MONTHLY_VIRTUE)
        // spring (yin-mao-chen months) wu-yin, summer jia-wu, autumn wu-shen, winter jia-zi
        if (dayGanZhi == intArrayOf(14, 30, 44, 0)[Math.floorMod(monthZhi - 2, 12) / 3]) gods.add(HEAVENLY_PARDON)
        if ((dayZhi + monthZhi) % 12 == 1) gods.add(SIX_HARMONY)
        if (Math.floorMod(dayZhi - monthZhi, 12) == 4 || Math.floorMod(dayZhi - monthZhi, 12) == 8) gods.add(THREE_HARMONY)
        if (isYellowPath(zhiShen)) gods.add(ZHI_SHEN_GODS[zhiShen])
        return gods.filter { it >= 0 }
    }

    /** Baleful gods of the day: the month break (the branch clashing the month's) and the black-path duty god. */
    fun unluckyGods(monthZhi: Int, dayZhi: Int, zhiShen: Int): List<Int> {
        val gods = ArrayList<Int>()
        if (dayZhi == (monthZhi + 6) % 12) gods.add(MONTH_BREAK)
        if (!isYellowPath(zhiShen)) gods.add(ZHI_SHEN_GODS[zhiShen])
        return gods
    }

    /** The western sign of a Gregorian date (0 Aries from March 21). */
    fun horoscope(month: Int, day: Int): Int {
        val starts = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22) // first day of the sign beginning in each month
        val sign = Math.floorMod(month - 3, 12) // sign that begins in this month: March 21 Aries (0) … February 19 Pisces (11)
        return if (day >= starts[month - 1]) sign else Math.floorMod(sign - 1, 12)
    }
}
