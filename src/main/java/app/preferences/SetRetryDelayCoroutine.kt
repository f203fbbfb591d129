package app.preferences

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the retry delay into the local DataStore. */
class SetRetryDelayCoroutine(private val timestamp: Long) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LocalDataKeys.RETRY_DELAY] = timestamp
    }
}
