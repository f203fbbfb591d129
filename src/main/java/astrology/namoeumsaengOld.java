package astrology;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/** The sexagenary cycle of the Chinese lunar year. */
public class namoeumsaengOld {

    /** The twelve earthly branches, from 子 (rat) to 亥 (pig). */
    public static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

    /**
     * The earthly branch of the lunar year that holds the solar date: a date before the lunar new
     * year belongs to the year before.
     */
    public static String getBranch(Calendar solarCalendar) {
        ChineseCalendar chineseCalendar = new ChineseCalendar();
        chineseCalendar.setTimeInMillis(solarCalendar.getTimeInMillis());
        // YEAR is the year of the 60-year cycle, 1 being 甲子
        int cycleYear = chineseCalendar.get(ChineseCalendar.YEAR);
        return String.valueOf(BRANCHES.charAt((cycleYear - 1) % 12));
    }
}
