/*
 * Puts the Jawa date label flag into preferences being edited, to be saved by the caller's
 * DataStore edit.
 */
package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.velrobex.thailandcalendar.chinese.R

class SetJawaDateLabelAction(
    private val contextHolder: AccountSettingsPreferencesRepositoryImpl,
    private val enabled: Boolean,
) {
    suspend operator fun invoke(flowValue: MutablePreferences) {
        // Both true and false are stored, so for readers false differs from an absent key.
        val key = booleanPreferencesKey(contextHolder.context.getString(R.string.key_pref_calendar_show_jawa_dates))
        // Stores the flag under the key
        flowValue[key] = enabled
    }
}
