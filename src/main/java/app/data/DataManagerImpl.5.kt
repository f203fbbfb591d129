package app.data

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.api.ApiHelper
import app.download.DownloadCacheStore
import app.helper.PreferenceHelper
import app.local.CalendarDataSource
import app.preferences.AccountRepository
import app.preferences.AccountSettingsStore
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.InstallationStore
import app.preferences.ReminderRepository
import app.region.RegionRepository
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.yunocalendar.model.InstallationRecord
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.Referral
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyEmailPinRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.password.RequestResetPasswordRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.password.ResetPasswordRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import java.io.OutputStreamWriter
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class DataManagerImpl(
        private val context: Context,
        private val scope: CoroutineScope,
        private val localDataSource: CalendarDataSource,
        private val preferences: AirportRepository,
        private val preferenceHelper: PreferenceHelper,
        private val regionRepository: RegionRepository,
        private val cacheStore: DownloadCacheStore,
        private val apiService: ApiHelper,
        private val accountRepository: AccountRepository,
        private val appDataSource: ReminderRepository,
        private val accountSettingsStore: AccountSettingsStore,
        private val calendarAccountRepository: CalendarAccountRepository,
        private val installationStore: InstallationStore,
        private var appContext: Context
) : DataManager {

    /**
     * getReferral returns null until this is set.
     */
    var userProfile: UserProfile? = null

    /**
     * The map is created on first access; clearCache forces that creation even when the cache is
     * still unused.
     */
    private val cache = lazy { HashMap<String, Any>() }

    /**
     * Starts as null, so the first normal-events request is built without a user profile.
     */
    private val userProfileState = MutableStateFlow<UserProfile?>(null)

    override suspend fun setHasSubscribedToPushNotificationGeneralTopic() {
        // Without an existing installation record this does nothing, and no record is created.
        val existing = getInstallationRecord() ?: return
        val updated = existing.copy(isSubscribedToPushNotificationGeneralTopic = true)
        saveInstallationRecord(updated)
    }

    override suspend fun getSubscribedTopics(): List<String> = appDataSource.getSubscribedTopics()

    // Installation

    override suspend fun getInstallationRecord(): InstallationRecord? =
            installationStore.getInstallationRecord()

    override suspend fun setLastSelectedInboundAirport(airport: Airport) {
        withContext(Dispatchers.IO) { preferences.setLastSelectedInboundAirport(airport) }
    }

    override suspend fun getLastSelectedOutboundAirport(): Airport? =
            withContext(Dispatchers.IO) { preferences.getLastSelectedOutboundAirport() }

    override suspend fun combineCalendarFlows(
            calendarFlow: MutableStateFlow<Calendar>,
            fetchExtraFlow: MutableStateFlow<Boolean>
    ): Flow<CalendarCellData?> {
        val accountSettingsFlow = getAccountSettingsFlow()
        val regionFlow = getRegion()

        // transformLatest and mapLatest cancel a load that is still running when any input
        // changes, so a stale month never overwrites a newer one.
        val normalFlow =
                combine(
                        userProfileState,
                        getReminderSettingsFlow(),
                        calendarFlow,
                        fetchExtraFlow
                ) { userProfile, reminderSettings, calendar, fetchExtra ->
                    createNormalEventsRequest(userProfile, reminderSettings, calendar, fetchExtra)
                }
                        .transformLatest { request -> emit(loadNormalEvents(request)) }
                        .mapLatest { events -> groupEventsByDate(events) }

        val birthdaysFlow =
                combine(
                        observeBirthdays(),
                        calendarFlow,
                        fetchExtraFlow
                ) { birthdays, calendar, fetchExtra ->
                    loadBirthdayEvents(birthdays, calendar, fetchExtra)
                }

        val classicalFlow =
                combine(calendarFlow, fetchExtraFlow) { calendar, fetchExtra ->
                    calendar to fetchExtra
                }
                        .transformLatest { (calendar, fetchExtra) ->
                            emit(loadClassicalEvents(calendar, fetchExtra))
                        }

        // flatMapLatest drops the reminders of the previous calendar as soon as a new one arrives.
        val remindersFlow =
                combine(
                        calendarFlow.flatMapLatest { calendar ->
                            observeReminders(calendar, fetchExtraFlow)
                        },
                        getRegion()
                ) { reminders, region ->
                    filterRemindersForRegion(reminders, region)
                }

        // flowOn moves only the upstream loading and merging onto the IO dispatcher; the outer
        // combine below runs in the collector's context.
        val newFlow =
                combine(
                        normalFlow,
                        birthdaysFlow,
                        classicalFlow,
                        remindersFlow
                ) { normal, birthdays, classical, reminders ->
                    mergeCalendarEvents(normal, birthdays, classical, reminders)
                }
                        .flowOn(Dispatchers.IO)

        // combine emits nothing until each of the five flows has produced at least one value, so
        // the first cell data waits for the slowest source.
        return combine(
                calendarFlow,
                fetchExtraFlow,
                accountSettingsFlow,
                regionFlow,
                newFlow
        ) { calendar, fetchExtra, accountSettings, region, events ->
            buildCalendarCellData(calendar, fetchExtra, accountSettings, region, events)
        }
    }

    override fun getReferral(): Referral? {
        return userProfile?.referral
    }

    override suspend fun backupCalendarNotes(uri: Uri): Uri? {
        return withContext(Dispatchers.IO) {
            val notes = getCalendarNotes()

            val outputStreamWriter =
                    OutputStreamWriter(
                            appContext.contentResolver.openOutputStream(uri)
                    )

            var csvWriter: cz.c_2? = null
            try {
                csvWriter =
                        cz.c_2(
                                outputStreamWriter,
                                dz.a_2.f
                        )

                val headers = ArrayList<String>()
                headers.add("id")
                headers.add("notes")
                val headerArray = headers.toTypedArray()
                csvWriter.d++
                csvWriter.c(headerArray)

                for (i in notes.indices) {
                    // Notes that are null or empty are skipped, so the backup holds only rows with
                    // text.
                    if (notes[i] != null &&
                                    notes[i].notes != null &&
                                    !TextUtils.isEmpty(notes[i].notes)
                    ) {
                        val row = ArrayList<Any>()
                        val notesString =
                                notes[i].notes!!.replace(",", ",")
                        row.add(notes[i].id)
                        row.add(notesString)
                        csvWriter.d++
                        csvWriter.g(row)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Throwable) {
                // Other failures are swallowed as well; whatever was written is still closed below.
            }
            // A writer that was never created means nothing was written, and null is returned.
            if (csvWriter == null) {
                return@withContext null
            }
            // The uri is returned only if closing succeeds; a failure while closing yields null.
            try {
                csvWriter.a()
                outputStreamWriter.close()
                return@withContext uri
            } catch (e: Exception) {
                e.printStackTrace()
            }
            null
        }
    }

    override suspend fun resetPassword(
            email: String,
            code: String,
            newPassword: String
    ): ApiResponse<*> {
        return apiService.resetPassword(ResetPasswordRequest(email, code, newPassword))
    }

    override suspend fun getBirthdays(): List<Birthday> {
        return localDataSource.getBirthdays()
    }

    override suspend fun loadCalendarEvents(calendar: Calendar): Int =
            withContext(Dispatchers.IO) {
                loadEventCount(calendar)
            }

    /**
     * A stored value of 0 means no count has been saved yet, so the count is derived from the
     * month grid, saved and returned. Non-zero stored values are returned unchanged.
     */
    override fun getCalendarColumnCount(day: Int, month: Int, year: Int): Int {
        iz.a_2.a("getCalendarColumnCount")
        val calView = preferences.getCalendarColumnCount(day, month, year)
        return if (calView == 0) {
            // The grid lookup is given month - 1 rather than the month passed in.
            val numCalendar = getMonthGridDates(day, month - 1, year, true).size
            var cellsPerColumn = 4
            when {
                numCalendar >= 42 -> cellsPerColumn = 6
                numCalendar > 28 -> cellsPerColumn = 5
            }
            // The pre-increment means the saved and returned value is one more than the rows
            // chosen above. For example, 35 grid dates give 5, so 6 is saved and returned; 42 or
            // more give 7; 28 or fewer give 5.
            preferences.setCalendarColumnCount(day, month, year, ++cellsPerColumn)
            cellsPerColumn
        } else {
            calView
        }
    }

    override suspend fun requestPasswordReset(email: String): ApiResponse<*> {
        val request = RequestResetPasswordRequest(email)
        request.setExtensible(true)
        return apiService.requestResetPassword(request)
    }

    override suspend fun loadCalendarEventsWithCallback(calendar: Calendar): Int =
            withContext(Dispatchers.IO) {
                loadEventCountWithCallback(calendar)
            }

    override fun clearCache() {
        cache.value.clear()
    }

    override fun getActiveDiscoveries(
            discoveriesCount: Int,
            discoveries: List<DiscoverySimplified>?
    ): List<DiscoverySimplified> {
        if (discoveries == null) {
            return ArrayList()
        }
        val currentTimestamp = System.currentTimeMillis()
        // A discovery counts as active only while the current time is strictly after
        // displayStartDate and strictly before startDate, so both boundary instants are excluded.
        val activeDiscoveries =
                discoveries.filter { s ->
                    currentTimestamp > s.displayStartDate &&
                            currentTimestamp < s.startDate
                }
        // When every active discovery fits, none are dropped. Otherwise discoveries not created by
        // an admin are preferred and the rest is filled at random.
        return when {
            activeDiscoveries.size <= discoveriesCount ->
                    activeDiscoveries.sortedBy { it.startDate }
            else -> {
                // Only an explicit false counts as user-created; a null isCreatedByAdmin falls
                // into the admin group below.
                val userCreatedDiscoveries =
                        activeDiscoveries.filter { d ->
                            d.isCreatedByAdmin == false
                        }
                val topDiscoveries =
                        when {
                            userCreatedDiscoveries.size == discoveriesCount ->
                                    userCreatedDiscoveries
                            // With more user-created discoveries than slots, a random subset is
                            // picked, so repeated calls can return different results.
                            userCreatedDiscoveries.size > discoveriesCount ->
                                    userCreatedDiscoveries
                                            .asSequence()
                                            .shuffled()
                                            .take(discoveriesCount)
                                            .toList()
                            else -> {
                                // Admin entries only fill the slots left after all user-created
                                // ones are taken.
                                val adminCreatedDiscoveries =
                                        activeDiscoveries
                                                .filter { d ->
                                                    d.isCreatedByAdmin != false
                                                }
                                                .asSequence()
                                                .shuffled()
                                                .take(
                                                        discoveriesCount -
                                                                userCreatedDiscoveries.size
                                                )
                                                .toList()
                                if (userCreatedDiscoveries.isEmpty()) {
                                    adminCreatedDiscoveries
                                } else {
                                    val combinedDiscoveries =
                                            userCreatedDiscoveries + adminCreatedDiscoveries
                                    combinedDiscoveries
                                }
                            }
                        }
                // Whatever was chosen, the result is always ordered by startDate.
                topDiscoveries.sortedBy { it.startDate }
            }
        }
    }

    override suspend fun verifyEmailPin(email: String, pin: String): ApiResponse<*> {
        // The request carries the device id along with the email and pin.
        return apiService.verifyEmailPin(
                VerifyEmailPinRequest(email, pin, getDeviceId())
        )
    }

    override suspend fun getRegionAdditionalInfo(): RegionAdditionalInfo =
            regionRepository.getRegionAdditionalInfo()
}
