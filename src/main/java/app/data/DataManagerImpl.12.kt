package app.data

import android.content.Context
import android.location.Location
import app.api.ApiHelper
import logging.AppLogger as CalendarCellRules
import app.festival.FestDayListUtils
import calendar.util.formatCalendarDefault
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.calendardatamodel.model.CalYear
import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.calendardatamodel.model.FestYear
import com.velrobex.yunocalendar.model.InstallationRecord
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.yunocalendar.revamp.data.remote.model.register.RegisterRequest
import com.velrobex.yunocalendar.data.localdata.LocalDataCache
import app.preferences.AccountRepository
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.NotesRepository
import app.preferences.ReminderRepository
import app.preferences.UserProfileRepository
import app.preferences.InstallationStore
import app.preferences.PreferenceHelper
import app.download.CacheStore
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject

class DataManagerImpl @Inject constructor(
    private val appDataSource: ReminderRepository,
    private val apiService: ApiHelper,
    private val preferences: AirportRepository,
    private val localDataSource: CalendarDataSource,
    private val regionRepository: RegionRepository,
    private val accountRepository: CalendarAccountRepository,
    private val installationStore: InstallationStore,
    @ApplicationContext val context: Context,
    private val regionRepository2: AccountRepository,
    private val calendarDataStore: NotesRepository,
    private val accountSettingsStore2: UserProfileRepository,
    private val preferenceHelper: PreferenceHelper,
    private val cacheStore: CacheStore,
    private val coroutineScope: CoroutineScope
) : DataManager {
    /**
     * Keyed by year alone, so a year first loaded for one region is returned for any later region
     * too. The map is created on first access.
     */
    private val calYearCache = lazy { HashMap<Int, CalYear>() }
    var userProfile: UserProfile? = null
    var userToken: String? = null
    /**
     * Must be assigned before getCalCellByDate runs; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentContext: Context

    override suspend fun getCalCellByDate(c: Calendar): CalCell? {
        // Runs on the IO dispatcher because loading a whole year of cells from local data blocks.
        return withContext(Dispatchers.IO) {
            val region = getRegion()
            val year = c[Calendar.YEAR]

            // Load the cells of the whole year from local data
            val calCellMap = LocalDataCache.loadCellsForYear(year, currentContext, preferenceHelper, region)
            // Cells are keyed by an eight-digit year, month and day string, with month and day
            // zero-padded. Gives null when the year has no cell for that date.
            calCellMap[formatCalendarDefault(c, "yyyyMMdd")]
        }
    }

    override suspend fun registerAccount(
        firstName: String,
        lastName: String,
        email: String,
        birthday: Date
    ): ApiResponse<*> {
        val registerRequest = RegisterRequest(
            firstName,
            lastName,
            email,
            birthday,
            "google"
        )
        val locale = getDeviceId()
        registerRequest.setLocale(locale)
        registerRequest.setLanguage(locale)
        // Sends the device's default time zone ID, so the registration reflects the phone's
        // setting rather than a region choice.
        registerRequest.setTimezone(TimeZone.getDefault().id)

        return apiService.register(registerRequest)
    }

    override suspend fun setLegacyUserId(userId: String) {
        appDataSource.setLegacyUserId(userId)
    }

    override suspend fun setLegacyLanguageCode(languageCode: String) {
        CalendarCellRules.log("setLegacyLanguageCode: $languageCode")
        appDataSource.setLegacyLanguageCode(languageCode)
        userToken = languageCode
    }

    override suspend fun saveCalendarNotes2(list: ArrayList<CalendarNotesRoom>) {
        localDataSource.saveCalendarNotes2(list)
    }

    override suspend fun saveAccountSettings(accountSettings: AccountSettings) {
        overrideAccountSettings(accountSettings)
    }

    override suspend fun getSavedIds(): List<Int> {
        return calendarDataStore.getSavedIds()
    }

    override suspend fun getCalendarNotes(): List<CalendarNotesRoom> {
        return localDataSource.getCalendarNotes()
    }

    override suspend fun getCalYear(year: Int, region: Region): CalYear {
        // Years are fetched once and then served from the in-memory cache
        if (calYearCache.value[year] == null) {
            val cache = calYearCache.value
            cache[year] = cacheStore.getCalYear(year, region)
        }
        return calYearCache.value[year]!!
    }

    override suspend fun isRemoteReady(): Boolean {
        return apiService.isConnectedToInternet()
    }

    override suspend fun saveNotifications(calendar: Calendar, title: List<String>) {
        localDataSource.saveNotifications(calendar, title)
    }

    override fun getEventsFlow(): Flow<List<NcCalendarEvent>> {
        val eventList = accountRepository.eventsFlow
        return eventList
    }

    override suspend fun getUpcomingFestivals(): List<FestDay> {
        return withContext(Dispatchers.IO) {
            val calendar: Calendar = Calendar.getInstance()
            // The next year is loaded as well, so the list still fills up near the end of the
            // current year.
            val festYear: FestYear = getFestYear(calendar.get(Calendar.YEAR))
            val festYear2: FestYear = getFestYear(calendar.get(Calendar.YEAR) + 1)

            val allFestivalsFromRemote: MutableList<FestDay> = mutableListOf<FestDay>()
            allFestivalsFromRemote.addAll(festYear.getFestDays())
            allFestivalsFromRemote.addAll(festYear2.getFestDays())
            // Sorts by FestDay's own ordering; everything below keeps this order.
            allFestivalsFromRemote.sort()

            val upcomingList = mutableListOf<FestDay>()
            for (day in allFestivalsFromRemote.indices) {
                val festDay: FestDay = allFestivalsFromRemote.get(day)
                // Passed days are dropped before FestDayListUtils.process sees the list.
                if (!festDay.hasPassed()) {
                    upcomingList.add(festDay)
                }
            }

            allFestivalsFromRemote.clear()
            getRegion()
            FestDayListUtils.process(upcomingList)
            allFestivalsFromRemote.addAll(upcomingList)

            val selections = mutableListOf<FestDay>()
            // Returns at most eight festivals, or fewer when fewer are still upcoming.
            selections.addAll(allFestivalsFromRemote.take(8))

            selections
        }
    }


    /**
     * Take in a list of simplified discovery and select up to <maxCount>
     of them to be displayed at the discovery header
     */
    override fun filterDiscoveries(maxCount: Int, fetchedItems: List<DiscoverySimplified>?): List<DiscoverySimplified> {
        if (fetchedItems == null) return arrayListOf()

        val chosenList = mutableListOf<DiscoverySimplified>()
        val now = System.currentTimeMillis()

        // Add all items that is currently showing in time range to a mutable card list
        for (i in fetchedItems) {
            // All bounds are strict, so an item exactly at its start or end time is left out.
            if (now > i.displayStartDate && now > i.startDate && now < i.endDate) {
                chosenList.add(i)
            }
        }
        // If we got fewer than or exactly maxCount now, we conclude
        if (chosenList.size <= maxCount) {
            return chosenList.sortedWith(DiscoveryOrderComparator())
        }

        // First take the items not created by an admin

        val list = mutableListOf<DiscoverySimplified>()
        for (item in chosenList) {
            // Only an explicit false counts as not admin-created; every other value goes to the
            // admin pool below.
            if (item.isCreatedByAdmin == false) {
                list.add(item)
            }
        }

        // If we get exactly maxCount now, we conclude
        if (list.size == maxCount) {
            return list.sortedWith(DiscoveryPriorityComparator())

            // If there are too many of them,
            // we select specified number randomly and conclude
        } else if (list.size > maxCount) {
            // The selection is random, so repeated calls with the same input can return different
            // items.
            val source = list.shuffled()
            val selection = source.take(maxCount)
            return selection.sortedWith(DiscoveryPriorityComparator())
        }

        // Getting this far means they can provide fewer than maxCount
        val otherList = mutableListOf<DiscoverySimplified>()
        for (item in chosenList) {
            if (item.isCreatedByAdmin != false) {
                otherList.add(item)
            }
        }

        // For example, with maxCount 5 and 2 non-admin items, up to 3 admin items are drawn at
        // random. If there are fewer admin items, the result is shorter than maxCount.
        val remaining = maxCount - list.size

        // With no non-admin items, the whole quota comes from the admin pool.
        if (list.isEmpty()) {
            val selections = otherList.shuffled().take(maxCount)
            return selections.sortedWith(DiscoveryPriorityComparator())
        }

        val selections = mutableListOf<DiscoverySimplified>()
        selections.addAll(list)
        val supplementary = otherList.shuffled().take(remaining)
        selections.addAll(supplementary)

        return selections.sortedWith(DiscoveryPriorityComparator())
    }

    override suspend fun saveInstallationRecord(record: InstallationRecord) {
        installationStore.saveInstallationRecord(record)
    }

    /**
     * Every Exception becomes a failure result, so callers check the result instead of catching.
     * The two narrower catches yield the same failure as the general one.
     */
    override suspend fun searchAirport(location: Location?): ApiResult<List<Airport>> {
        return try {
            val airportList = apiService.searchNearbyAirports(location)
            ApiResult.success(airportList)

        } catch (e: AuthorisationException) {
            ApiResult.failure(e)

        } catch (e: MyClientRequestException) {
            ApiResult.failure(e)

        } catch (e: Exception) {
            ApiResult.failure(e)
        }
    }

    override suspend fun getAirportData(): List<Airport> {
        return preferences.getAirportData()
    }

    companion object
}
