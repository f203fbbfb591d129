/*
 * Stores and reads app settings in one Preferences DataStore, exposing them as Flows, suspend
 * setters and blocking getters. Some setters pass a callable transform object to dataStore.edit;
 * the rest write a named key through the private readLong, readString, writeLong and writeString
 * helpers. Observed Flows route read errors to a catch object, then map each Preferences snapshot
 * through an observer built with this repository. Blocking getters wrap a one-shot read in
 * runBlocking, and several methods are aliases that reach the same key through another method.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.velrobex.thailandcalendar.chinese.R
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * context is public because helper objects such as PreferredThemeFlowCoroutine read
 * repository.context to resolve key names from string resources.
 */
class LocalDataRepositoryImpl constructor(
    val context: Context,
    otherSharedPreferencesDataStore: DataStore<Preferences>,
) : NotesRepository {

    /**
     * Every read and write in this class goes through this single store, so keys written by
     * different methods share one file and one edit lock.
     */
    private val dataStore: DataStore<Preferences> = otherSharedPreferencesDataStore
    override suspend fun setOnboardingShown() {
        dataStore.edit(SetOnboardingShownCoroutine(true))
    }

    /**
     * Each access builds a new Flow chain, and nothing is read until it is collected; it then
     * emits a mapped value every time the store's data changes.
     */
    override val theSettingsFlow: Flow<OtherLocalData>
        get() = dataStore.data.catch(SettingsTransform())
            .map(SettingsObserver(this@LocalDataRepositoryImpl))

    override val theFlowPreferences: Flow<LocalData>
        get() = dataStore.data.catch(PreferencesTransform())
            .map(PreferencesObserver(this@LocalDataRepositoryImpl))

    override suspend fun setLanguage(language: String?) {
        dataStore.edit(SetLanguageCoroutine(language))
    }

    override suspend fun setSyncTimestamp(timestamp: Long) {
        dataStore.edit(SetSyncTimestampCoroutine(timestamp))
    }

    override suspend fun setCacheExpiry(timestamp: Long) {
        dataStore.edit(SetCacheExpiryCoroutine(timestamp))
    }

    override suspend fun setLastShown(timestamp: Long) {
        dataStore.edit(SetLastShownCoroutine(timestamp))
    }

    override suspend fun setRetryDelay(timestamp: Long) {
        dataStore.edit(SetRetryDelayCoroutine(timestamp))
    }

    override suspend fun setRegion(region: String?) {
        dataStore.edit(SetRegionCoroutine(region))
    }

    /**
     * runBlocking holds the calling thread until SnapshotCoroutine finishes its read.
     */
    override val snapshot: ByteArrayOutputStream?
        get() = runBlocking(block = SnapshotCoroutine(this@LocalDataRepositoryImpl))

    override suspend fun setLastBackup(backupTimestamp: Long) {
        dataStore.edit(SetLastBackupCoroutine(backupTimestamp))
    }

    override val theOtherFlow: Flow<OtherLocalData>
        get() = dataStore.data.catch(OtherTransform()).map(OtherObserver(this@LocalDataRepositoryImpl))

    override suspend fun setCalendarId(calendarId: String?) {
        dataStore.edit(SetCalendarIdCoroutine(calendarId))
    }

    /**
     * The key name comes from the same string resource that PreferredThemeFlowCoroutine reads, so
     * a theme written here is what preferredTheme returns next.
     */
    override suspend fun setPreferredTheme(theme: String) {
        this.dataStore.edit(
            transform = { preference: MutablePreferences ->
                preference[stringPreferencesKey(this.context.getString(R.string.key_pref_settings_screen_theme))] = theme
            }
        )
    }

    override val settingsSnapshot: ByteArrayOutputStream?
        get() = runBlocking(block = SettingsSnapshotCoroutine(this@LocalDataRepositoryImpl))

    /**
     * first() takes only the current snapshot and then stops collecting, so the getter returns
     * once and never updates.
     */
    override val preferredLanguage: String
        get() = runBlocking {
            dataStore.data.catch(LanguageTransform()).map(LanguageObserver(this@LocalDataRepositoryImpl))
                .first()
        }

    override val firstDayOfWeek: Byte?
        get() = runBlocking(block = FirstDayOfWeekCoroutine(this@LocalDataRepositoryImpl))
    override val dateFormat: Byte?
        get() = runBlocking(block = DateFormatCoroutine(this@LocalDataRepositoryImpl))
    override val timeFormat: Byte?
        get() = runBlocking(block = TimeFormatCoroutine(this@LocalDataRepositoryImpl))

    override val preferredTheme: String
        get() = runBlocking {
            dataStore.data.catch(ThemeTransform()).map(PreferredThemeFlowCoroutine(this@LocalDataRepositoryImpl))
                .first()
        }

    /**
     * A missing key reads as 0L, so a stored zero and an unset key look the same to callers.
     */
    private suspend fun readLong(name: String): Long = dataStore.data.first()[longPreferencesKey(name)] ?: 0L

    /**
     * A missing key reads as an empty string; getSession then turns that into null.
     */
    private suspend fun readString(name: String): String = dataStore.data.first()[stringPreferencesKey(name)] ?: ""

    /**
     * Each call is its own edit transaction, so two writeLong calls in a row are not applied
     * atomically together.
     */
    private suspend fun writeLong(name: String, value: Long) {
        dataStore.edit { it[longPreferencesKey(name)] = value }
    }

    private suspend fun writeString(name: String, value: String) {
        dataStore.edit { it[stringPreferencesKey(name)] = value }
    }

    override suspend fun setLastNoteSync(lastNoteSync: Long) = writeLong("LAST_NOTE_SYNC", lastNoteSync)

    override suspend fun setLastBirthdaySync(lastBirthdaySync: Long) = writeLong("LAST_BIRTHDAY_SYNC", lastBirthdaySync)

    /**
     * Only stores lastNoteSync under LAST_NOTE_SYNC, by delegating to setLastNoteSync.
     */
    override suspend fun clearNotesBefore(lastNoteSync: Long) = setLastNoteSync(lastNoteSync)

    /**
     * Only stores the value under LAST_BIRTHDAY_SYNC, by delegating to setLastBirthdaySync.
     */
    override suspend fun deleteCalendarNotes(lastBirthdaySync: Long) = setLastBirthdaySync(lastBirthdaySync)

    override suspend fun getAccountId(): Long = readLong("accountId")

    override suspend fun getSession(): String? = readString("lYplDWh5ksQGplL8").ifEmpty { null }

    /**
     * getLastSyncTime, saveLastFetchTime and getLastUpdateFlow all share this key.
     */
    override suspend fun getLastSyncTime(): Long = readLong("lastNoteBirthdaySyncApiCall")

    override suspend fun saveLastFetchTime(lastFetchTime: Long) = writeLong("lastNoteBirthdaySyncApiCall", lastFetchTime)

    /**
     * Blocks the caller and returns the long as decimal text; for example, a never-stored value
     * gives "0".
     */
    override fun getTimestamp(): String = runBlocking { readLong("LAST_NOTE_SYNC_DISPLAY").toString() }

    override suspend fun storeTimestamp(timestamp: Long) = writeLong("LAST_NOTE_SYNC_DISPLAY", timestamp)

    override fun getLastUpdateFlow(): Flow<Long> = dataStore.data.map { it[longPreferencesKey("lastNoteBirthdaySyncApiCall")] ?: 0L }

    /**
     * Emits 0 until storeTimestamp writes the key, then the stored value on each later change.
     */
    override fun observeTimestamp(): Flow<Long> = dataStore.data.map { it[longPreferencesKey("LAST_NOTE_SYNC_DISPLAY")] ?: 0L }

    /**
     * getSavedDataVersion, saveCalendarDataVersion, fetchRemoteData and getCalendarDataLabel all
     * read or write this same key.
     */
    override suspend fun getCalendarDataVersion(): String = readString("DOWNLOADED_CALENDAR_DATA_VERSION_KEY")

    override fun getSavedDataVersion(): String = runBlocking { getCalendarDataVersion() }

    override suspend fun saveCalendarDataVersion(version: String) = writeString("DOWNLOADED_CALENDAR_DATA_VERSION_KEY", version)

    override suspend fun fetchRemoteData(version: String) = saveCalendarDataVersion(version)

    /**
     * getFallbackVersion, saveVersion and getCalendarDataSubLabel share this key with this getter.
     */
    override suspend fun getCachedCalendarDataVersion(): String = readString("CLOUD_CALENDAR_DATA_VERSION_KEY")

    override suspend fun getFallbackVersion(): String = getCachedCalendarDataVersion()

    override suspend fun saveVersion(version: String) = writeString("CLOUD_CALENDAR_DATA_VERSION_KEY", version)

    override suspend fun saveTimestamp(timestamp: Long) = writeLong("LAST_CHECK_CALENDAR_DATA_VERSION_KEY", timestamp)

    override suspend fun getLastDataVersionCheckTime(): Long = readLong("LAST_CHECK_CALENDAR_DATA_VERSION_KEY")

    override suspend fun getCalendarDataLabel(): String = getCalendarDataVersion()

    override suspend fun getCalendarDataSubLabel(): String = getCachedCalendarDataVersion()

    /**
     * Returns the stored check time as text, so an unset key gives "0".
     */
    override suspend fun getCalendarDataTimestamp(): String = getLastDataVersionCheckTime().toString()

    /**
     * Emits false whenever premiumStatus is absent, including right after clearPreferences.
     */
    override fun getPremiumStatusFlow(): Flow<Boolean> = dataStore.data.map { it[booleanPreferencesKey("premiumStatus")] ?: false }

    override suspend fun clearPreferences() {
        // Removes every key in the store, including those set by the transform objects and the
        // theme, so later reads fall back to their defaults.
        dataStore.edit { it.clear() }
    }
}
