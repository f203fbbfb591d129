/*
 * Reports whether the birthday reminder day set includes the day given at construction.
 */
package app.preferences

import androidx.datastore.preferences.core.Preferences
import com.velrobex.thailandcalendar.chinese.R

class InterestedInBirthdaysReminderAction(private val reminderSettings: ReminderSettingsPreferencesRepositoryImpl, private val day: Int) {
    suspend operator fun invoke(
        flowValue: Preferences,
    ): Boolean {
        // If this key was never written, the default string array from resources, turned into a
        // set, stands in for the stored value.
        val set = flowValue[PreferenceKeys.birthdayReminderDaysKey(reminderSettings.context)]
            ?: reminderSettings.context.resources.getStringArray(R.array.pref_reminder_array_days_to_remind_birthdays_values_default).toSet()

        // Days are kept as decimal strings, so day 3 matches only the entry "3".
        return set.contains(day.toString())
    }

}
