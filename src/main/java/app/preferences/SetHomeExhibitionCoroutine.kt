package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.velrobex.thailandcalendar.chinese.R

/**
 * Updates the home screen "featured exhibition" toggle state in mutable preferences.
 *
 * @property enable New boolean value to set for the featured exhibition preference.
 */
class SetHomeExhibitionCoroutine(
    private val repository: AccountSettingsPreferencesRepositoryImpl,
    private val enable: Boolean,
) : suspend (MutablePreferences) -> Unit {
    /**
     * Sets the featured exhibition preference value in the provided mutable preferences.
     *
     * @param preferences The mutable preferences to modify.
     */
    override suspend fun invoke(preferences: MutablePreferences) {
        // The key name is read from a string resource at call time. Editing that resource's text
        // would make previously saved toggle values unreachable under the new name.
        val key = booleanPreferencesKey(
            repository.context
                .getString(R.string.key_pref_home_screen_show_featured_exhibition),
        )
        // This writes the enable value into the supplied preferences.
        preferences[key] = enable
    }
}
