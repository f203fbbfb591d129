package app.data

import android.content.Context
import android.text.TextUtils
import app.api.ApiHelper
import iap.AnalyticsTracker
import com.google.android.gms.internal.ads.sn0
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiacMonth
import com.velrobex.iap.model.IapCachedResult
import com.velrobex.remoteconfig.RemoteConfigException
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesUploadCacheRoom
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.SendVerificationEmailRequest
import com.velrobex.yunocalendar.revamp.exception.AddEditBirthdayException
import app.preferences.AirportRepository
import db.CalendarDataSource
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import logging.AppLogger
import remote.CacheStore
import app.preferences.AccountRepository
import repository.AccountSettingsStore
import app.preferences.CalendarAccountRepository
import app.preferences.NotesRepository
import repository.PreferenceHelper
import service.FcmTokenStore
import source.RegionRepository
import prefs.PreferenceUtils

class DataManagerImpl(
    private val regionRepository: RegionRepository,
    private val preferences: PreferenceHelper,
    private val localDataSource: CalendarDataSource,
    private val apiService: ApiHelper,
    private val cacheStore: CacheStore,
    private val airportRepository: AirportRepository,
    private val accountSettingsStore: AccountSettingsStore,
    private val context: Context,
    private val scope: CoroutineScope,
    private var appContext: Context,
    private val accountRepository: CalendarAccountRepository,
    private val adController: FcmTokenStore,
    private val regionRepository2: AccountRepository,
    private val calendarDataStore: NotesRepository,
    private val discoveryLazy: Lazy<HashMap<Int, List<ChineseZodiacMonth>>>,
    private val calendarNotesStore: kotlinx.coroutines.flow.StateFlow<*>,
    private val analyticsTracker: AnalyticsTracker
) : DataManager {
    private var userProfile: UserProfile? = null
    /**
     * Per-year cache in the lazily created map; any list stored for a year, even an empty one, is
     * returned without reloading.
     */
    override suspend fun getChineseZodiacMonthsForYear(year: Int): List<ChineseZodiacMonth> {
        val hashMap = discoveryLazy.value
        val list = hashMap[year]
        if (list != null) {
            return list
        }
        // On a miss the months are loaded once and kept in the shared map, so later calls for the
        // same year skip the repository.
        val chineseZodiacMonthsForYear = regionRepository.getChineseZodiacMonthsForYear(year)
        discoveryLazy.value[year] = chineseZodiacMonthsForYear
        return chineseZodiacMonthsForYear
    }

    override fun getUserProfile(): UserProfile? {
        return userProfile
    }

    override fun getAccountSettingsFlow(): Flow<AccountSettings?> {
        return accountSettingsStore.observeAccountSettings()
    }

    override suspend fun cacheCalendarNotesUploads(samples: List<CalendarNotesUploadCacheRoom>) {
        localDataSource.cacheCalendarNotesUploads(samples)
    }

    @Throws(AddEditBirthdayException::class)
    override suspend fun saveBirthday(calendar: Calendar, name: String) {
        withContext(Dispatchers.IO) {
            val birthday = localDataSource.getBirthday(calendar)
            val list: ArrayList<String>
            // Several names on one date are stored joined by \u00a7.
            if (birthday.content.isNullOrBlank()) {
                list = ArrayList()
            } else if (birthday.content.contains("\u00a7")) {
                val names = birthday.content.split("\u00a7")
                // Duplicate names on the same date are rejected with AddEditBirthdayException
                // rather than stored twice.
                if (names.contains(name)) {
                    throw AddEditBirthdayException(calendar, name)
                }
                list = ArrayList()
                list.addAll(names)
            } else {
                // With a single stored name the check is an exact, case-sensitive match.
                if (birthday.content.contentEquals(name)) {
                    throw AddEditBirthdayException(calendar, name)
                }
                list = ArrayList()
                list.add(birthday.content)
            }
            // The new name goes after the existing ones, so earlier entries keep their order.
            list.add(name)
            withContext(Dispatchers.IO, SaveBirthdaysCoroutine(this@DataManagerImpl, calendar, list))
        }
    }

    override suspend fun sendVerificationEmail(email: String): ApiResponse<*> {
        val request = SendVerificationEmailRequest(email)
        return apiService.sendVerificationEmail(request)
    }

    override suspend fun downloadLatestCalendarData() {
        val cloudCalendarDataVersion = getCloudCalendarDataVersion(true)
        val session = getSession()

        // Versions are compared ignoring case; a fetch only happens when the cloud version differs
        // from the session value.
        if (cloudCalendarDataVersion.equals(session, ignoreCase = true)) {
            return
        }
        fetchRemoteData(cloudCalendarDataVersion)
    }

    override fun observeBirthdaysForDate(calendar: Calendar): Flow<Birthday?> {
        // The migration flag picks the source: Room notes combined with reminder settings, or the
        // fallback flow.
        val notesFlow = if (PreferenceUtils.getBoolean(
                this.context,
                "HasMigratedToCalendarNotesRoomData",
                false
            )
        ) {
            combine(
                calendarNotesStore,
                getReminderSettingsFlow(),
                localDataSource.getCalendarNote(calendar),
                NotesDateTransform(this, calendar)
            )
        } else {
            flow(BirthdayFallbackFlow(this, calendar))
        }
        val calendarNotesRoomListFlow = am.a_2.O(
            am.a_2.O(
                observeBirthdays(),
                BirthdaysMapTransform()),
            BirthdaysMergeTransform(this, calendar)
            )
        // The emitted birthday merges the notes source, the mapped birthday list and the day entry
        // for the same date.
        return combine(
            notesFlow,
            calendarNotesRoomListFlow,
            accountRepository.observeDay(calendar),
            BirthdayDateTransform(this, calendar)
        )
    }

    override suspend fun getNewCalendarDataVersion(forceCheck: Boolean): String {
        val cachedCloudCalendarDataVersion = this.calendarDataStore.getCachedCalendarDataVersion()
        AppLogger.debug("getNewCalendarDataVersion cachedCloudCalendarDataVersion: $cachedCloudCalendarDataVersion")
        AppLogger.debug("getNewCalendarDataVersion forceCheck: $forceCheck")

        // Without a forced check, the cached version is used when present.
        if (!forceCheck && !isCalendarDataVersionCheckRequired()) {
            if (cachedCloudCalendarDataVersion.isEmpty()) {
                // An empty cache forces a remote check; with forceCheck true this branch is not
                // reached again, so the recursion is one level deep.
                return getNewCalendarDataVersion(true)
            }

            return updateCalendarDataVersion(appContext, cachedCloudCalendarDataVersion)
        }

        try {
            val cloudVersion: String = withContext(Dispatchers.IO, CheckCalendarVersionCoroutine(appContext, this))
            AppLogger.debug("getNewCalendarDataVersion checkCalendarDataVersionOnRemoteConfig: $cloudVersion")
            return updateCalendarDataVersion(appContext, cloudVersion)
        } catch (e: RemoteConfigException) {
            AppLogger.error("Error fetching calendar data version from Remote Config")
            e.printStackTrace()
            // On Remote Config failure, sn0.d is false only when a fallback version exists and is
            // newer than the bundled default; otherwise it is true.
            val fallbackVersion = calendarDataStore.getFallbackVersion()
            if (TextUtils.isEmpty(fallbackVersion)) {
                sn0.d = true
            } else {
                val defaultVersion = appContext.getString(R.string.calendar_data_version_default)
                if (isVersionNewer(fallbackVersion, defaultVersion)) {
                    sn0.d = false
                } else {
                    sn0.d = true
                }
            }
        }

        // An empty string is returned when the remote check failed, so callers must treat "" as no
        // version.
        return ""
    }

    override fun observeCalendarNotesForYear(
        year: Int
    ):
            Flow<List<List<CalendarNotesRoom>>> {
        return combine(
            getNotesByMonth(year),
            getReminderSettingsFlow(),
            calendarNotesStore,
            CalendarNotesForYearTransform(this)
        )
    }

    override suspend fun getIsPremiumPurchased(): Boolean? {
        // Null means no cached purchase result or no map in it; otherwise the value stored under
        // the remove-ads SKU id is returned, which is null when that key is absent.
        val cached: IapCachedResult? = analyticsTracker.getCachedResult()
        val premiumStatus =
            appContext.getString(R.string.sku_remove_ads_id)
        if (cached != null) {
            val map = cached.purchasesMap
            if (map != null) {
                return map[premiumStatus] as Boolean?
            }
        }

        return null
    }

    override suspend fun deleteCalendarNotes(list: ArrayList<CalendarNotesRoom>) {
        localDataSource.deleteCalendarNotes(list)
    }

    override suspend fun getRegionCallback(): Region {
        return regionRepository2.getRegion()
    }

    override suspend fun getSolarTermsForYear(year: Int): List<SolarTerm> {
        return withContext(
            Dispatchers.IO
        ) {
                if ("thailand".equals("china", ignoreCase = true)) {
                    getSolarTerms(year)
                } else {
                    // Solar terms are read from preferences first; only an empty list triggers a
                    // network fetch, and the fetched list is saved for that year so the next call
                    // stays local.
                    val solarTerms = preferences.getSolarTermsFromPref(year)
                    if (solarTerms.isNotEmpty()) {
                        solarTerms
                    } else {
                        val accessToken = fetchAccessToken()
                        val fetchedSolarTerms =
                            cacheStore.fetchSolarTerms(year, accessToken)
                        preferences.saveSolarTermsToPref(
                            year,
                            fetchedSolarTerms
                        )
                        fetchedSolarTerms
                    }
                }
            }
    }

    override fun getPremiumStatusFlow(): Flow<Boolean> {
        return calendarDataStore.getPremiumStatusFlow()
    }

}
