/*
 * Produces the migration for a reminder preferences DataStore. It copies seventeen reminder keys
 * from the default SharedPreferences file, named package name plus "_preferences". The keys cover
 * the on/off switch, default note reminders, lead days, regions, reminder time and per-faith
 * festival toggles.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import com.velrobex.thailandcalendar.chinese.R

class ReminderPreferencesStore : (Context) -> List<DataMigration<Preferences>> {
    /**
     * Key names are read from resources on each call, so the set always matches the current
     * resource values. Keys not listed are left in SharedPreferences.
     */
    override fun invoke(context: Context): List<DataMigration<Preferences>> {
        return listOf(SharedPreferencesMigration(context, "${context.packageName}_preferences", setOf(
            context.getString(R.string.key_pref_reminder_on_off),
            context.getString(R.string.key_pref_reminder_notes_enabled_by_default),
            context.getString(R.string.key_pref_reminder_days_to_remind_notes),
            context.getString(R.string.key_pref_reminder_birthdays),
            context.getString(R.string.key_pref_reminder_days_to_remind_birthdays),
            context.getString(R.string.key_pref_reminder_holidays),
            context.getString(R.string.key_pref_reminder_days_to_remind),
            context.getString(R.string.key_pref_reminder_regions_of_interest),
            context.getString(R.string.key_pref_reminder_time),
            context.getString(R.string.key_pref_reminder_muslim_festivals),
            context.getString(R.string.key_pref_reminder_hindu_festivals),
            context.getString(R.string.key_pref_reminder_sikh_festivals),
            context.getString(R.string.key_pref_reminder_tamil_festivals),
            context.getString(R.string.key_pref_reminder_christian_festivals),
            context.getString(R.string.key_pref_reminder_buddhist_taoist_festivals),
            context.getString(R.string.key_pref_reminder_korean_festivals),
            context.getString(R.string.key_pref_reminder_chinese_first_n_fifteen)
        )))
    }

    companion object {
        /**
         * This shared instance holds no state, so one instance serves any context passed to
         * invoke.
         */
        val Instance = ReminderPreferencesStore()
    }
}
