/*
 * Produces the single migration for a DataStore that holds the home-screen section toggles and
 * calendar display options. It copies twenty keys from the default SharedPreferences file, named
 * package name plus "_preferences". The key names are resolved from string resources through the
 * given context when the migration list is built, so the copied set follows whatever those
 * resources hold. Keys outside the set stay in SharedPreferences untouched.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import com.velrobex.thailandcalendar.chinese.R

class HomeScreenPreferencesStore : (Context) -> List<DataMigration<Preferences>> {
    /**
     * A new list and migration are built on each call, so nothing is cached between contexts.
     */
    override fun invoke(context: Context): List<DataMigration<Preferences>> {
        return listOf(SharedPreferencesMigration(context, "${context.packageName}_preferences", setOf(
            context.getString(R.string.key_pref_home_screen_show_upcoming_notes),
            context.getString(R.string.key_pref_home_screen_show_upcoming_personal_events),
            context.getString(R.string.key_pref_home_screen_show_upcoming_festivals),
            context.getString(R.string.key_pref_home_screen_show_upcoming_birthdays),
            context.getString(R.string.key_pref_home_screen_show_featured_exhibition),
            context.getString(R.string.key_pref_calendar_first_day_of_week),
            context.getString(R.string.key_pref_calendar_layout_orientation),
            context.getString(R.string.key_pref_calendar_show_festival_image),
            context.getString(R.string.key_pref_calendar_show_moon_phase),
            context.getString(R.string.key_pref_calendar_show_horse_racing_icon),
            context.getString(R.string.key_pref_calendar_highlight_school_holidays),
            context.getString(R.string.key_pref_calendar_show_chinese_lunar_dates),
            context.getString(R.string.key_pref_calendar_show_korean_lunar_dates),
            context.getString(R.string.key_pref_calendar_show_islamic_hijri_dates),
            context.getString(R.string.key_pref_calendar_show_jawa_dates),
            context.getString(R.string.key_pref_calendar_show_hindi_dates),
            context.getString(R.string.key_pref_calendar_show_note_icon),
            context.getString(R.string.key_pref_calendar_show_birthday_icon),
            context.getString(R.string.key_pref_calendar_show_personal_events_icon),
            context.getString(R.string.key_pref_calendar_show_tongsheng_in_calendar_cell_dialog)
        )))
    }

    companion object {
        /**
         * This shared instance holds no state, because invoke takes everything from the context
         * passed in. One instance can therefore serve any context.
         */
        val Instance = HomeScreenPreferencesStore()
    }
}
