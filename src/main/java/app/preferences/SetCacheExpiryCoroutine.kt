package app.preferences

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the cache expiry time into the local DataStore. */
class SetCacheExpiryCoroutine(private val timestamp: Long) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LocalDataKeys.CACHE_EXPIRY] = timestamp
    }
}
