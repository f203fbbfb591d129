package app.preferences

import androidx.datastore.preferences.core.Preferences
import com.velrobex.thailandcalendar.chinese.R

/**
 * Reads the smallest number of days before a note for which a reminder is wanted.
 *
 * @property repository the repository providing the context.
 */
class SmallestReminderDaysCoroutine(
    private val repository: ReminderSettingsPreferencesRepositoryImpl,
) : suspend (Preferences) -> Int {
    /**
     * Finds the smallest selected day count below 30, falling back to the default selection.
     *
     * @return the smallest selected day count, or [Int.MAX_VALUE] if none is selected
     */
    override suspend fun invoke(prefs: Preferences): Int {
        // The default array is used only when the key is absent. A stored empty set stays empty.
        val stringSet = prefs[PreferenceKeys.noteReminderDaysKey(repository.context)]
            ?: repository.context.resources.getStringArray(
                R.array.pref_reminder_array_days_to_remind_notes_values_default,
            ).toSet()

        // The scan runs upward, so the first hit is the smallest. For {"7", "1", "30"} it returns
        // 1. Entries of 30 or more are ignored, and an empty set yields Int.MAX_VALUE.
        return (0..29).firstOrNull { stringSet.contains(it.toString()) } ?: Int.MAX_VALUE
    }
}
