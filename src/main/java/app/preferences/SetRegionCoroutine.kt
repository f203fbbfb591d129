package app.preferences

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the region into the local DataStore; null removes it. */
class SetRegionCoroutine(private val region: String?) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        if (region == null) preferences.remove(LocalDataKeys.REGION) else preferences[LocalDataKeys.REGION] = region
    }
}
