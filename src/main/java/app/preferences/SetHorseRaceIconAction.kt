/*
 * Writes the horse racing icon flag to mutable preferences and overwrites any earlier value under
 * the same key.
 */
package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.velrobex.thailandcalendar.chinese.R

class SetHorseRaceIconAction(
    private val contextHolder: AccountSettingsPreferencesRepositoryImpl,
    private val enabled: Boolean,
) {
    suspend operator fun invoke(flowValue: MutablePreferences) {
        // Only the context is used from the repository passed in.
        val key = booleanPreferencesKey(contextHolder.context.getString(R.string.key_pref_calendar_show_horse_racing_icon))
        // Stores the flag under the key
        flowValue[key] = enabled
    }
}
