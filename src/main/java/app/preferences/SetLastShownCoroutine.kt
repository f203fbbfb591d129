package app.preferences

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the time the prompt was last shown into the local DataStore. */
class SetLastShownCoroutine(private val timestamp: Long) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LocalDataKeys.LAST_SHOWN] = timestamp
    }
}
