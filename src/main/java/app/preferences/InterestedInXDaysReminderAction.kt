/*
 * Reports whether the general reminder day set holds the day given at construction, and falls back
 * to the resource defaults when nothing is stored.
 */
package app.preferences

import androidx.datastore.preferences.core.Preferences
import com.velrobex.thailandcalendar.chinese.R

class InterestedInXDaysReminderAction(private val reminderSettings: ReminderSettingsPreferencesRepositoryImpl, private val day: Int) {
    suspend operator fun invoke(
        flowValue: Preferences,
    ): Boolean {
        val set = flowValue[PreferenceKeys.reminderDaysKey(reminderSettings.context)]
            ?: reminderSettings.context.resources.getStringArray(R.array.pref_reminder_array_days_to_remind_values_default).toSet()
        // Matching is by string, so day 7 needs "7" in the set.
        return set.contains(day.toString())
    }
}
