package yearutil;

import android.content.Context;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** The years offered in the year pickers: last year to four years ahead. */
public final class YearUtils {
    private YearUtils() {
    }

    public static ArrayList<Integer> getYears() {
        int current = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<Integer> years = new ArrayList<>();
        for (int year = current - 1; year <= current + 4; year++) {
            years.add(year);
        }
        return years;
    }

    /** The year as written in the app's locale, without grouping ("2024"). */
    public static String getYearLabel(Context context, int year) {
        NumberFormat format = NumberFormat.getIntegerInstance(context.getResources().getConfiguration().getLocales().get(0));
        format.setGroupingUsed(false);
        return format.format(year);
    }
}
