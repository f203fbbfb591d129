package lunar;

import java.util.Calendar;

/** Holds the solar (Gregorian) date that lunar look-ups such as astrology.namoeumsaengOld start from. */
public class LunarCalendarConverter {

    public Calendar pureSolarCalendar = Calendar.getInstance();

    /** month is zero-based, as in java.util.Calendar. */
    public void setDate(int year, int month, int day) {
        pureSolarCalendar = Calendar.getInstance();
        pureSolarCalendar.clear();
        pureSolarCalendar.set(year, month, day);
    }
}
