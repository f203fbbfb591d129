/*
 * Sets the Hindi date label flag on preferences being edited, and nothing is saved until the
 * surrounding DataStore edit completes.
 */
package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.velrobex.thailandcalendar.chinese.R

class SetHindiDateLabelAction(
    private val contextHolder: AccountSettingsPreferencesRepositoryImpl,
    private val enabled: Boolean,
) {
    suspend operator fun invoke(flowValue: MutablePreferences) {
        // Building the key from resources keeps it equal to any key built from the same string.
        val key = booleanPreferencesKey(contextHolder.context.getString(R.string.key_pref_calendar_show_hindi_dates))
        // Stores the flag under the key
        flowValue[key] = enabled
    }
}
