package app.preferences

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the last backup time into the local DataStore. */
class SetLastBackupCoroutine(private val backupTimestamp: Long) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LocalDataKeys.LAST_BACKUP] = backupTimestamp
    }
}
