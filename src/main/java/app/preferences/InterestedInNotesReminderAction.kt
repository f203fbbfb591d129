/*
 * Reports whether the note reminder day set includes the day given at construction.
 */
package app.preferences

import androidx.datastore.preferences.core.Preferences
import com.velrobex.thailandcalendar.chinese.R

class InterestedInNotesReminderAction(private val reminderSettings: ReminderSettingsPreferencesRepositoryImpl, private val day: Int) {
    suspend operator fun invoke(
        flowValue: Preferences
    ): Boolean {
        // When the key was never written, the default array from resources, as a set, stands in
        // for the stored value.
        val set = flowValue[PreferenceKeys.noteReminderDaysKey(reminderSettings.context)]
            ?: reminderSettings.context.resources.getStringArray(R.array.pref_reminder_array_days_to_remind_notes_values_default).toSet()

        return set.contains(day.toString())
    }

}
