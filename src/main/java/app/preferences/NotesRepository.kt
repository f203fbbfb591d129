package app.preferences

import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.Flow

/** The app-local settings DataStore: language, theme, sync marks and calendar-data versions. */
interface NotesRepository {
    suspend fun setOnboardingShown()
    suspend fun setLanguage(language: String?)
    suspend fun setSyncTimestamp(timestamp: Long)
    suspend fun setCacheExpiry(timestamp: Long)
    suspend fun setLastShown(timestamp: Long)
    suspend fun setRetryDelay(timestamp: Long)
    suspend fun setRegion(region: String?)
    val theSettingsFlow: Flow<OtherLocalData>
    val theFlowPreferences: Flow<LocalData>
    val theOtherFlow: Flow<OtherLocalData>
    val snapshot: ByteArrayOutputStream?
    suspend fun setLastBackup(backupTimestamp: Long)
    suspend fun setCalendarId(calendarId: String?)
    suspend fun setPreferredTheme(theme: String)
    val settingsSnapshot: ByteArrayOutputStream?
    val preferredLanguage: String
    val firstDayOfWeek: Byte?
    val dateFormat: Byte?
    val timeFormat: Byte?
    val preferredTheme: String

    suspend fun setLastNoteSync(lastNoteSync: Long)
    suspend fun setLastBirthdaySync(lastBirthdaySync: Long)

    /** Sets the last note sync mark (0 forgets it). */
    suspend fun clearNotesBefore(lastNoteSync: Long)

    /** Sets the last birthday sync mark (0 forgets it). */
    suspend fun deleteCalendarNotes(lastBirthdaySync: Long)
    suspend fun getAccountId(): Long
    suspend fun getSession(): String?
    suspend fun getLastSyncTime(): Long
    suspend fun saveLastFetchTime(lastFetchTime: Long)
    fun getTimestamp(): String
    suspend fun storeTimestamp(timestamp: Long)
    fun getLastUpdateFlow(): Flow<Long>
    fun observeTimestamp(): Flow<Long>
    suspend fun getCalendarDataVersion(): String
    fun getSavedDataVersion(): String
    suspend fun saveCalendarDataVersion(version: String)

    /** Sets the downloaded calendar-data version; "" makes the next check download the data. */
    suspend fun fetchRemoteData(version: String)
    suspend fun getCachedCalendarDataVersion(): String

    /** Stores the calendar-data version last read from the remote config. */
    suspend fun saveVersion(version: String)

    /** Stores when the remote calendar-data version was last checked. */
    suspend fun saveTimestamp(timestamp: Long)
    suspend fun getFallbackVersion(): String
    suspend fun getLastDataVersionCheckTime(): Long
    suspend fun getCalendarDataLabel(): String
    suspend fun getCalendarDataSubLabel(): String
    suspend fun getCalendarDataTimestamp(): String
    fun getPremiumStatusFlow(): Flow<Boolean>
    suspend fun clearPreferences()
}
