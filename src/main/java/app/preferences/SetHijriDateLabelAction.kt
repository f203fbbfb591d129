/*
 * Writes the Hijri date label flag into a MutablePreferences, so it belongs inside a DataStore
 * edit block, which commits the change.
 */
package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.velrobex.thailandcalendar.chinese.R

class SetHijriDateLabelAction(
    private val contextHolder: AccountSettingsPreferencesRepositoryImpl,
    private val enabled: Boolean,
) {
    suspend operator fun invoke(flowValue: MutablePreferences) {
        // The key name is read from resources on every call.
        val key = booleanPreferencesKey(contextHolder.context.getString(R.string.key_pref_calendar_show_islamic_hijri_dates))
        // Stores the flag under the key
        flowValue[key] = enabled
    }
}
