/*
 * Converts one Preferences snapshot into OtherLocalData; OtherObserver reuses it.
 */
package app.preferences

import androidx.datastore.preferences.core.Preferences

/** Reads the cache and prompt timings and the stored formats. */
class SettingsObserver(private val repository: LocalDataRepositoryImpl) : suspend (Preferences) -> OtherLocalData {
    /**
     * Missing timings read as 0. Each stored format Int keeps only its low 8 bits through toByte,
     * so 300 becomes 44, and a missing format stays null.
     */
    override suspend fun invoke(prefs: Preferences): OtherLocalData = OtherLocalData(
        cacheExpiry = prefs[LocalDataKeys.CACHE_EXPIRY] ?: 0L,
        lastShown = prefs[LocalDataKeys.LAST_SHOWN] ?: 0L,
        retryDelay = prefs[LocalDataKeys.RETRY_DELAY] ?: 0L,
        firstDayOfWeek = prefs[LocalDataKeys.FIRST_DAY_OF_WEEK]?.toByte(),
        dateFormat = prefs[LocalDataKeys.DATE_FORMAT]?.toByte(),
        timeFormat = prefs[LocalDataKeys.TIME_FORMAT]?.toByte(),
    )
}
