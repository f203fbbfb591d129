package app.data

import android.content.Context
import com.velrobex.calendardatamodel.model.CalMonth
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiacMonth
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesUploadCacheRoom
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.yunocalendar.revamp.data.remote.model.login.EmailPasswordLoginRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.login.LoginApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.user.GetUserProfileApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.user.GetUserProfileRequest
import com.velrobex.thailandcalendar.chinese.R
import app.api.ApiHelper
import app.download.CacheStore
import app.preferences.AccountRepository
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.NotesRepository
import app.preferences.PreferenceHelper
import logging.AppLogger
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Implementation of the [DataManager] interface.
 *
 * Routes data-access operations to the local data source, the preference stores and the remote API.
 */
class DataManagerImpl(
    private val context: Context,
    private val scope: CoroutineScope,
    private val localDataSource: CalendarDataSource,
    private val preferences: AirportRepository,
    private val dispatchers: PreferenceHelper,
    private val cacheStore: CacheStore,
    private val apiService: ApiHelper,
    private val accountRepository: CalendarAccountRepository,
    private val regionRepository2: AccountRepository,
    private val calendarDataStore: NotesRepository,
    private val analyticsTracker: AnalyticsTracker,
) : DataManager {
    private val cacheHelper by lazy { Cache(context) }

    /**
     * This must be assigned before getContext, checkRemoteCalendarDataExistence or the getCalMonth
     * failure path runs. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    companion object

    /**
     * Loads the Chinese zodiac data for the given [year] and [calMonth] on the IO dispatcher.
     */
    override suspend fun getChineseZodiacMonth(
        year: Int,
        calMonth: Int
    ): ChineseZodiacMonth = withContext(Dispatchers.IO) {
        val cacheHelper = Cache(context)
        return@withContext cacheHelper.readChineseMonth(context, year, calMonth)
    }


    override val statusFlow: Flow<Event<*>>
        get() = cacheStore.eventFlow


    /**
     * Returns a [CalMonth] for the requested [year] and [calMonth] index.
     *
     * Fetches the full year via [getCalYear], then locates the month matching the supplied
     * [year] and [calMonth]. Returns a failure result if no matching month exists.
     */
    override suspend fun getCalMonth(year: Int, calMonth: Int, region: Region): ApiResult<CalMonth> =
        withContext(Dispatchers.Default) {
            val calYear = getCalYear(year, region)
            for (calMonth_ in calYear.calMonths) {
                // Both month and year must match, and the first match wins.
                if (calMonth == calMonth_.month && year == calMonth_.year) {
                    return@withContext ApiResult.success(calMonth_)
                }
            }
            // Failed to get month
            return@withContext ApiResult.failure(Exception(appContext.getString(R.string.error_occurred)))
        }

    override suspend fun loginWithEmailPassword(
        username: String,
        password: String
    ): ApiResult<LoginApiResponse> {
        val request = EmailPasswordLoginRequest(
            username,
            password,
            "EMAIL_PASSWORD",
            "google",
            getDeviceId(),
        )
        return try {
            val response = apiService.login(request)
            // Login success case
            withContext(Dispatchers.IO) { saveLoginResponse(response, true) }
            ApiResult.success(response)
        } catch (e: AuthorisationException) {
            ApiResult.failure(e)
        } catch (e: MyClientRequestException) {
            ApiResult.failure(e)
        } catch (e: Exception) {
            ApiResult.failure(e)
        }
    }

    override suspend fun getDiscoveryData(forceRemoteRefresh: Boolean): ApiResult<Triple<List<FeaturedDiscovery>, List<Category>, List<DiscoverySimplified>>> {
        val assetPos = withContext(Dispatchers.IO) { loadVersionString() }
        val localVersion = assetPos.toLong()
        var needRemote = true
        // A forced refresh always goes remote, whatever the versions are.
        if (!forceRemoteRefresh) {
            if (assetPos.isNotEmpty()) {
                val cachedVersion = preferences.getDataVersion()
                AppLogger.log(
                    "getDiscoveryData RemoteConfig: latestDataVersion: $localVersion    dataVersion: $cachedVersion"
                )
                // Remote is skipped only when the bundled version is non-zero and no newer than
                // the stored one. With version 5 and stored 5 the cache is served; with 6 and
                // stored 5 it refetches. A version of 0 always refetches.
                if (localVersion != 0L && localVersion <= cachedVersion) {
                    needRemote = false
                }
            } else {
                needRemote = false
            }
        }
        if (!needRemote) {
            val cached = preferences.getCachedDiscoveries()
            // The cached path simplifies discoveries the same way the remote path does, so callers
            // get the same shape from either source.
            return ApiResult.success(
                Triple(
                    preferences.getFeaturedDiscoveries(),
                    preferences.getCategories(),
                    simplifyDiscoveries(cached)
                )
            )
        }
        return try {
            val response = apiService._getAllDiscoveries("THA", getDeviceId())
            // The old entries are cleared before the new response is written, so the two sets are
            // not merged.
            preferences.clearAirportCache()
            // The bundled version is stored with the fresh data. The next call's comparison then
            // finds it current.
            saveDiscoverData(response, localVersion)
            ApiResult.success(Triple(
                response.featuredDiscoveries,
                response.categories,
                simplifyDiscoveries(response.discoveries)
            ))
        } catch (e: AuthorisationException) {
            ApiResult.failure(e)
        } catch (e: MyClientRequestException) {
            ApiResult.failure(e)
        } catch (e: Exception) {
            ApiResult.failure(e)
        }
    }

    override fun getContext(): Context = appContext

    override fun isVersionNewer(newVersion: String?, oldVersion: String?): Boolean {
        // A missing new version is never newer. A missing old version means any new one is newer.
        if (newVersion.isNullOrEmpty()) return false
        if (oldVersion.isNullOrEmpty()) return true
        // The value is lowercased before "_v" is removed, so "_V12" reads as 12. Versions compare
        // as numbers: "_v12" is newer than "_v9". A remainder that is not an integer throws
        // NumberFormatException.
        val newVersionNum = newVersion.lowercase(Locale.getDefault()).replace("_v", "").toInt()
        val oldVersionNum = oldVersion.lowercase(Locale.getDefault()).replace("_v", "").toInt()
        return newVersionNum > oldVersionNum
    }

    override suspend fun checkRemoteCalendarDataExistence(): Boolean {
        // Check if calendar data folder exists
        val calendarDataFolder =
            File(appContext.filesDir.absolutePath + File.separator + "calendar_data")
        // listFiles returns null when the path is not a directory, so both cases are checked
        // together.
        val files: Array<out File?>? = calendarDataFolder.listFiles()
        if (!calendarDataFolder.isDirectory || files.isNullOrEmpty()) {
            // Data folder does not exist or does not contain sub files
            calendarDataStore.fetchRemoteData("")
            // This returns false right after starting the remote fetch. The result describes the
            // folder as it was before the fetch.
            return false
        }
        return true
    }

    override suspend fun getCalendarNotesUploadCaches(): List<CalendarNotesUploadCacheRoom> =
        localDataSource.getCalendarNotesUploadCaches()

    override suspend fun updateCalendar(calendar: Calendar, userId: String, updateNotes: Boolean) {
        localDataSource.updateCalendar(calendar, userId, updateNotes)
    }

    override suspend fun syncCalendar(calendar: Calendar) {
        localDataSource.syncCalendar(calendar)
    }

    override suspend fun setLastSelectedOutboundAirport(airportPos: Airport) {
        withContext(Dispatchers.IO) { preferences.setLastSelectedOutboundAirport(airportPos) }
    }


    /**
     * Fetches the user profile from the remote API and stores it locally when the response
     * carries data without an error.
     */
    override suspend fun getUserProfile(): GetUserProfileApiResponse {
        // Exceptions from the API call are not caught here and reach the caller.
        val response = apiService.getUserProfile(GetUserProfileRequest())
        // The profile is stored only when the response has data and no error.
        if (!response.hasError() && response.hasData()) {
            updateUserProfile(response.data as UserProfile)
        }
        return response
    }

}
