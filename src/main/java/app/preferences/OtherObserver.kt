/*
 * Builds a fresh SettingsObserver on each call, so both observers give equal OtherLocalData for
 * the same preferences.
 */
package app.preferences

import androidx.datastore.preferences.core.Preferences

/** Reads the same values as [SettingsObserver]. */
class OtherObserver(private val repository: LocalDataRepositoryImpl) : suspend (Preferences) -> OtherLocalData {
    override suspend fun invoke(prefs: Preferences): OtherLocalData = SettingsObserver(repository)(prefs)
}
