package app.base;

import java.util.Locale;

import app.calendar.util.CalendarUtils;
import app.data.DataManager;

/** The locale of the app language the user chose. */
public class LocaleProvider {
    private final DataManager dataManager;

    public LocaleProvider(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public Locale getLocale() {
        return CalendarUtils.Companion.findLocaleForLanguageCode(dataManager.getAppLanguageCode());
    }
}
