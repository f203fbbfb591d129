package com.velrobex.yunocalendar.data.localdata;

import java.text.DateFormatSymbols;
import java.util.Locale;

/** Short weekday names in the app's language tags ("en", "zh_cn", "zh_tw", ...). */
public final class WeekdayFormatter {
    private WeekdayFormatter() {
    }

    /** The short name of {@code dayOfWeek} (Calendar.SUNDAY..SATURDAY) in the language of {@code languageTag}. */
    public static String format(int dayOfWeek, String languageTag) {
        String[] parts = languageTag == null ? new String[]{""} : languageTag.split("[_-]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT)) : new Locale(parts[0]);
        return DateFormatSymbols.getInstance(locale).getShortWeekdays()[dayOfWeek];
    }
}
