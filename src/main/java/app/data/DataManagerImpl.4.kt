package app.data

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.google.android.gms.internal.ads.sn0
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.deleteaccount.DeleteAccountRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.discover.GetAllDiscoverApiResponseData
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.withContext
import logging.AppLogger
import java.io.OutputStreamWriter
import java.util.Calendar

// One part of DataManagerImpl, the app's data manager for calendar, birthday, airport, discovery and
// account data. This part covers data-version checks, calendar cell and notes access, birthday export,
// discovery and airport lookups, and timestamps. The injected data sources and the other members are
// declared in other parts of the class; those used here include:
//   suspend fun getBirthdays(): List<Birthday>
//   fun isVersionNewer(s2: String, s3: String): Boolean
//   fun getAccountSettingsFlow(): Flow<AccountSettings>
//   fun getRegion(): Flow<Region>
//   fun observeBirthdays(): Flow<List<Birthday>>
//   fun getReminderSettingsFlow(): Flow<ReminderSettingsPreferences>
//   fun getDeviceId(): String
class DataManagerImpl() : DataManager {

    lateinit var calendarDataVersion: String

    lateinit var appContext: Context

    override suspend fun clearCalendarData() {
        appDataSource.clearCalendarData()

    }

    override fun getMonthlyArrangedCalCell(
        month: Int,
        year: Int
    ): Flow<List<CalendarCell>> {
        AppLogger.log("getMonthlyArrangedCalCell")

        val reminderSettingsFlow = getReminderSettingsFlow()

        val addLPGasReminderSettingsFlow = combine(permittedRemindersFlow, reminderSettingsFlow) { permittedReminders, reminderSettings ->
            permittedReminders to reminderSettings
        }
        // mapLatest cancels a getDailyCalendar call still running for an older reminder pair, so
        // only the result for the latest permitted reminders and reminder settings is emitted.
        val dailyCalendarFlow = addLPGasReminderSettingsFlow.mapLatest { (permittedReminders, reminderSettings) ->
            getDailyCalendar(month, year, permittedReminders, reminderSettings)
        }
        // A failing birthday stream becomes one empty list, so the month cells still emit without
        // birthdays instead of the whole flow failing.
        val birthdaysFlow = observeBirthdays().catch { emit(emptyList()) }
        // combine emits only after all five sources have emitted once, then re-arranges the cells
        // whenever any one of them changes.
        val calendarCellFlow: Flow<List<CalendarCell>> = combine(
            dailyCalendarFlow,
            getRegion(),
            getAccountSettingsFlow(),
            birthdaysFlow,
            calendarNotesStore.getMonthNotes(month, year)
        ) { dailyCalendar, region, accountSettings, birthdays, calendarNotes ->
            arrangeMonthlyCells(month, year, dailyCalendar, region, accountSettings, birthdays, calendarNotes)
        }

        return calendarCellFlow
    }

    override suspend fun getBirthday(calendar: Calendar): Birthday? = localDataSource.getBirthday(calendar)

    suspend fun isCalendarDataVersionCheckRequired(): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastUpdateTime = calendarDataStore.getLastDataVersionCheckTime()
        // Strictly greater than: a difference of exactly 3600000 ms returns false.
        val timeDifference = currentTime - lastUpdateTime
        // at most one check per hour
        return timeDifference > 3600000L
    }

    override suspend fun fetchDataVersion(): String {
        return appDataSource.fetchDataVersion()
    }

    /**
     * Update local calendar data version
     *
     * @param context app context
     * @param response data returned from api.
     * @return new data version or "" (empty string) if no update
     */
    suspend fun updateCalendarDataVersion(context: Context, response: String): String {
        val currentDataVersion = calendarDataStore.getCalendarDataVersion()
        val defaultDataVersion = context.getString(R.string.calendar_data_version_default)

        // With no stored version, sn0.d is always set to true and the response is compared with
        // the bundled default version instead.
        if (TextUtils.isEmpty(currentDataVersion)) {
            sn0.d = true
            return if (isVersionNewer(response, defaultDataVersion)) {
                response
            } else {
                ""
            }
        }

        // sn0.d becomes false only when isVersionNewer(current, default) holds; otherwise it is
        // set to true.
        val isTriggerSyncRequired: Boolean = if (isVersionNewer(currentDataVersion, defaultDataVersion)) {
            false
        } else {
            true
        }
        sn0.d = isTriggerSyncRequired

        // Returns the response only when isVersionNewer(response, current) holds; otherwise
        // returns "", meaning no update.
        return if (isVersionNewer(response, currentDataVersion)) {
            response
        } else {
            ""
        }
    }

    override fun getCalendarNotes(notesString: String): Flow<List<CalendarNotesRoom>> {
        return localDataSource.getCalendarNotes(notesString)
    }

    override fun getDataVersion(): String {
        return calendarDataStore.getSavedDataVersion()
    }

    override suspend fun deleteAccount(userId: String): ApiResponse<*> {
        val request = DeleteAccountRequest(userId, getDeviceId())
        return apiService.deleteAccount(request)
    }

    override suspend fun resetData() {
        installationStore.resetData()
    }

    override suspend fun backupBirthdays(birthdayBackupUri: Uri): Uri? {
        return withContext(Dispatchers.IO) {
            val birthdays = getBirthdays()
            val writer = OutputStreamWriter(appContext.contentResolver.openOutputStream(birthdayBackupUri)!!)
            var csvWriter: cz.c_2? = null
            try {
                csvWriter = cz.c_2(writer, dz.a_2.f)

                //Write record
                val record = arrayOf("id", "content")

                // The header row (id, content) goes first; each later row is dateKey then content.
                csvWriter.d++
                csvWriter.c(*record)
                birthdays.forEachIndexed { _, birthday ->
                    if (birthday != null) {
                        birthday.content?.run {
                            // Birthdays whose content is null or empty get no row in the backup.
                            if (!TextUtils.isEmpty(this)) {
                                val contentReplaced = this.replace(",", ",")
                                val record = listOf(birthday.dateKey, contentReplaced)
                                csvWriter?.run {
                                    d++
                                    g(record)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } finally {
                // If the CSV writer was never created, null is returned; a return inside finally
                // replaces the exception rethrown above, so callers get null rather than that
                // exception.
                if (csvWriter == null) return@withContext null
                try {
                    csvWriter.a()
                    writer.close()
                    // On success the same Uri that was passed in is returned; a failure while
                    // closing returns null.
                    return@withContext birthdayBackupUri
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return@withContext null
            }
        }
    }

    fun saveDiscoverData(data: GetAllDiscoverApiResponseData, timestamp: Long) {
        preferences.saveDiscoveries(data.discoveries)
        preferences.saveCategories(data.categories)
        preferences.saveFeaturedDiscoveries(data.featuredDiscoveries)
        // A timestamp of 0 still saves the data but leaves the discover last-update time
        // unchanged.
        if (timestamp != 0L) preferences.setDiscoverLastUpdateTime(timestamp)
    }

    override fun setLastSyncTime(timestamp: Long) {
        preferences.setLastSyncTime(timestamp)
    }

    override suspend fun getSolarTerms(yearCE: Int): List<SolarTerm>?  {
        return regionRepository.getSolarTerms(yearCE)
    }

    override suspend fun getDiscoveryDetails(discovery: DiscoverySimplified, example: Boolean): ApiResult<Discovery> {
        // When example is true, a stored detail is served without a network call and a fetched one
        // is stored; when false, the network is always used and nothing is stored.
        if (example) {
            val discoveryDetails = preferences.getDiscovery(discovery.id)
            if (discoveryDetails != null) return ApiResult.success(discoveryDetails)
        }

        try {
            val discoveryDetails = apiService.getDiscovery(discovery.id, getDeviceId())
            if (example) preferences.saveDiscovery(discoveryDetails)
            return ApiResult.success(discoveryDetails)
        } catch (e: AuthorisationException) {
            return ApiResult.error(e)
        } catch (e: MyClientRequestException) {
            return ApiResult.error(e)
        } catch (e: Exception) {
            return ApiResult.error(e)
        }
    }

    override suspend fun searchAirport(query: String): ApiResult<List<Airport>> {

        // Results are cached per exact query string; any non-null cached list, even an empty one,
        // skips the network call.
        val airports = preferences.getAirports(query)
        if (airports != null) return ApiResult.success(airports)

        try{

            val fetchedAirports = apiService.searchAirports(query)
            preferences.saveAirports(query, fetchedAirports)
            return ApiResult.success(fetchedAirports)
        } catch (e: AuthorisationException) {
            return ApiResult.error(e)
        } catch (e: MyClientRequestException) {
            return ApiResult.error(e)
        } catch (e: Exception) {
            return ApiResult.error(e)
        }
    }

    override suspend fun clearPreferences() {
        calendarDataStore.clearPreferences()
    }

    override suspend fun getOrFetchCachedValue(day: Int, month: String, lunar: Boolean): Any? {
        // Key examples: day 5, lunar, month "03" gives "5_special_03"; day 5, not lunar, empty
        // month gives "5".
        var cacheKey = day.toString()

        if (lunar) cacheKey = cacheKey + "_special"
        if (!TextUtils.isEmpty(month)) cacheKey = "${cacheKey}_${month}"

        if (_cache.value[cacheKey] == null) _cache.value[cacheKey] = regionRepository.getOrFetchCachedValue(day, month, lunar)

        return _cache.value[cacheKey]!!
    }

    suspend fun setLastFetchTime(lastFetchTime: Long) {
        calendarDataStore.saveLastFetchTime(lastFetchTime)
    }

    override fun getLastUpdateFlow(): Flow<Long> {
        return calendarDataStore.getLastUpdateFlow()
    }

    suspend fun saveTimestamp(timestamp: Long) {
        calendarDataStore.storeTimestamp(timestamp)
    }

}
