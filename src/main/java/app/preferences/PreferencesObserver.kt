/*
 * Converts one Preferences snapshot into LocalData, reading only the six keys it names.
 */
package app.preferences

import androidx.datastore.preferences.core.Preferences

/** Reads the language, region, calendar id, sync and backup times. */
class PreferencesObserver(private val repository: LocalDataRepositoryImpl) : suspend (Preferences) -> LocalData {
    /**
     * Missing strings stay null, missing times read as 0 and the onboarding flag as false, so
     * empty preferences give all defaults.
     */
    override suspend fun invoke(prefs: Preferences): LocalData = LocalData(
        language = prefs[LocalDataKeys.LANGUAGE],
        region = prefs[LocalDataKeys.REGION],
        calendarId = prefs[LocalDataKeys.CALENDAR_ID],
        syncTimestamp = prefs[LocalDataKeys.SYNC_TIMESTAMP] ?: 0L,
        lastBackup = prefs[LocalDataKeys.LAST_BACKUP] ?: 0L,
        onboardingShown = prefs[LocalDataKeys.ONBOARDING_SHOWN] ?: false,
    )
}
