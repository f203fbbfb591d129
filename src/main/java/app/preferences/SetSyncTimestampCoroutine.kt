package app.preferences

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the last sync time into the local DataStore. */
class SetSyncTimestampCoroutine(private val timestamp: Long) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LocalDataKeys.SYNC_TIMESTAMP] = timestamp
    }
}
