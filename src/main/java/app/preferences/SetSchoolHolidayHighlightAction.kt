/*
 * Writes the school holiday highlight flag during a DataStore edit, where the caller supplies the
 * MutablePreferences and commits it.
 */
package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.velrobex.thailandcalendar.chinese.R

class SetSchoolHolidayHighlightAction(
    private val contextHolder: AccountSettingsPreferencesRepositoryImpl,
    private val enabled: Boolean,
) {
    suspend operator fun invoke(flowValue: MutablePreferences) {
        // Invoke is declared suspend but never suspends, so it runs straight through inside the
        // edit.
        val key = booleanPreferencesKey(contextHolder.context.getString(R.string.key_pref_calendar_highlight_school_holidays))
        // Stores the flag under the key
        flowValue[key] = enabled
    }
}
