/*
 * Gives typed DataStore keys for calendar, reminder and home screen settings. Callers such as the
 * reminder actions pass a Context, and each key name comes from a string resource, so reads and
 * writes meet under that name. Each call builds a fresh key, but DataStore compares keys by name,
 * so repeated calls reach the same entry.
 */
package app.preferences

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.velrobex.thailandcalendar.chinese.R

// Builds the DataStore keys from the preference key names in the string resources.
class PreferenceKeys {
    /**
     * Companion functions need only a Context, so callers can build keys without creating an
     * instance.
     */
    companion object {

        /**
         * Changing a key string in resources changes the name of the DataStore entry, so values
         * saved under the old name are no longer read.
         */
        fun firstDayOfWeekKey(context: Context): Preferences.Key<String> =
            stringPreferencesKey(context.getString(R.string.key_pref_calendar_first_day_of_week))

        fun layoutOrientationKey(context: Context): Preferences.Key<String> =
            stringPreferencesKey(context.getString(R.string.key_pref_calendar_layout_orientation))

        /**
         * Holds days as strings. InterestedInBirthdaysReminderAction reads this key and compares
         * its entries with a day number turned into text by toString.
         */
        fun birthdayReminderDaysKey(context: Context): Preferences.Key<Set<String>> =
            stringSetPreferencesKey(context.getString(R.string.key_pref_reminder_days_to_remind_birthdays))

        /**
         * Read by InterestedInXDaysReminderAction with the same string comparison.
         */
        fun reminderDaysKey(context: Context): Preferences.Key<Set<String>> =
            stringSetPreferencesKey(context.getString(R.string.key_pref_reminder_days_to_remind))

        /**
         * Read by InterestedInNotesReminderAction, where an absent value means the resource
         * default days apply.
         */
        fun noteReminderDaysKey(context: Context): Preferences.Key<Set<String>> =
            stringSetPreferencesKey(context.getString(R.string.key_pref_reminder_days_to_remind_notes))

        /**
         * The calendar cell toggles from here on are Boolean keys. An unset toggle reads as null,
         * so each caller chooses its own default.
         */
        fun showBirthdayIconKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_calendar_show_birthday_icon))

        fun showFestivalImageKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_calendar_show_festival_image))

        fun showChineseLunarDatesKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_calendar_show_chinese_lunar_dates))

        fun showMoonPhaseKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_calendar_show_moon_phase))

        fun showNoteIconKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_calendar_show_note_icon))

        fun showPersonalEventsIconKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_calendar_show_personal_events_icon))

        /**
         * A Boolean switch for reminders as a whole, separate from the day sets above.
         */
        fun reminderOnOffKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_reminder_on_off))

        fun reminderTimeKey(context: Context): Preferences.Key<String> =
            stringPreferencesKey(context.getString(R.string.key_pref_reminder_time))

        /**
         * Home screen toggles for the upcoming lists, with one key each for birthdays, festivals,
         * notes and personal events.
         */
        fun showUpcomingBirthdaysKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_home_screen_show_upcoming_birthdays))

        fun showUpcomingFestivalsKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_home_screen_show_upcoming_festivals))

        fun showUpcomingNotesKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_home_screen_show_upcoming_notes))

        fun showUpcomingPersonalEventsKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_home_screen_show_upcoming_personal_events))

        fun showTongshengInCalendarCellDialogKey(context: Context): Preferences.Key<Boolean> =
            booleanPreferencesKey(context.getString(R.string.key_pref_calendar_show_tongsheng_in_calendar_cell_dialog))

    }
}
