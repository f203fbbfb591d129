package dateutils;

import java.util.Calendar;
import java.util.Date;

/** Date arithmetic on the device's time zone. */
public class DateHelper {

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
}
