/*
 * Collects the typed DataStore keys that the observers and setter coroutines share, so each stored
 * value has one name and one type.
 */
package app.preferences

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/** The keys of the local DataStore that LocalDataRepositoryImpl reads and writes. */
object LocalDataKeys {
    /**
     * The string names identify values on disk; renaming one leaves the values already stored
     * under the old name unread.
     */
    val LANGUAGE: Preferences.Key<String> = stringPreferencesKey("preferredLanguageKey")
    val REGION: Preferences.Key<String> = stringPreferencesKey("regionKey")
    val CALENDAR_ID: Preferences.Key<String> = stringPreferencesKey("calendarIdKey")
    val SYNC_TIMESTAMP: Preferences.Key<Long> = longPreferencesKey("syncTimestampKey")
    val LAST_BACKUP: Preferences.Key<Long> = longPreferencesKey("lastBackupKey")
    val ONBOARDING_SHOWN: Preferences.Key<Boolean> = booleanPreferencesKey("onboardingShownKey")
    val CACHE_EXPIRY: Preferences.Key<Long> = longPreferencesKey("cacheExpiryKey")
    val LAST_SHOWN: Preferences.Key<Long> = longPreferencesKey("lastShownKey")
    val RETRY_DELAY: Preferences.Key<Long> = longPreferencesKey("retryDelayKey")
    /**
     * The formats are stored as Int, but SettingsObserver narrows them to Byte, so only values
     * from -128 to 127 read back unchanged.
     */
    val FIRST_DAY_OF_WEEK: Preferences.Key<Int> = intPreferencesKey("firstDayOfWeekKey")
    val DATE_FORMAT: Preferences.Key<Int> = intPreferencesKey("dateFormatKey")
    val TIME_FORMAT: Preferences.Key<Int> = intPreferencesKey("timeFormatKey")
}
