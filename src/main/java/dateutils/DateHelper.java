package dateutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date arithmetic on the device's time zone. */
public class DateHelper {

    public static final int MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;

    /** The first millisecond of the day that holds the date. */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** The same time of day on the next calendar day. */
    public static Date nextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date first, Date second) {
        return startOfDay(first).equals(startOfDay(second));
    }

    /** Whether date falls on the calendar day that is days after the day of from (0 = the same day). */
    public static boolean isDaysAfter(Date from, Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startOfDay(from));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return isSameDay(calendar.getTime(), date);
    }

    /** Formats in the default locale. */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Parses in the default locale; text that does not match the pattern throws. */
    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
    }
}
