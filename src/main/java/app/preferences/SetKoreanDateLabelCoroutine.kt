package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.velrobex.thailandcalendar.chinese.R

/**
 * Updates the "show Korean lunar dates" preference.
 *
 * @property enable Boolean indicating whether to enable the Korean date label.
 */
class SetKoreanDateLabelCoroutine(
    private val repository: AccountSettingsPreferencesRepositoryImpl,
    private val enable: Boolean,
) : suspend (MutablePreferences) -> Unit {
    /**
     * Updates the given mutable preferences to set the show Korean date label.
     *
     * @param preferences The mutable preferences to update.
     */
    override suspend fun invoke(preferences: MutablePreferences) {
        // The key name comes from a string resource, so changing that resource's text leaves
        // values stored under the old name unread. The stored value becomes whatever enable holds.
        val key = booleanPreferencesKey(repository.context.getString(R.string.key_pref_calendar_show_korean_lunar_dates))
        preferences[key] = enable
    }
}
