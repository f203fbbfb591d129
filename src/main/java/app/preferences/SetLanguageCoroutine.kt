package app.preferences

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the preferred language into the local DataStore; null removes it. */
class SetLanguageCoroutine(private val language: String?) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        if (language == null) preferences.remove(LocalDataKeys.LANGUAGE) else preferences[LocalDataKeys.LANGUAGE] = language
    }
}
