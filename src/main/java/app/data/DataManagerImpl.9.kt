package app.data

import android.content.Context
import android.text.TextUtils
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import app.analytics.AnalyticsTracker
import app.api.ApiHelper
import app.fcm.FcmTokenStore
import app.local.CalendarDataSource
import app.preferences.AccountRepository
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.NotesRepository
import app.preferences.ReminderRepository
import app.preferences.UserProfileRepository
import app.prefs.PreferenceHelper
import app.region.RegionRepository
import com.velrobex.almanac.base.model.yunolunar.YunoLunar
import com.velrobex.calendardatamodel.model.FestYear
import com.velrobex.calendardatamodel.model.birthday.BirthdayCache
import com.velrobex.yunocalendar.eventbus.UpdateSettingsScreenCalendarDataLabelEvent
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.model.MoreInfoResult
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.exception.AuthorisationException
import com.velrobex.yunocalendar.revamp.data.remote.model.logout.LogoutRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.password.UpdatePasswordRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.settings.StoreAccountSettingsRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.user.UpdateUserProfileRequest
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DataManagerImpl @Inject constructor(
        @param:AppContext private val context: Context,
        @param:AppIoScope private val scope: CoroutineScope,
        private val localDataSource: CalendarDataSource,
        private val preferences: AirportRepository,
        private val dispatchers: PreferenceHelper,
        private val regionRepository: RegionRepository,
        private val apiService: ApiHelper,
        private val appDataSource: ReminderRepository,
        private val accountRepository: CalendarAccountRepository,
        private val regionRepository2: AccountRepository,
        private val calendarDataStore: NotesRepository,
        private val accountSettingsStore2: UserProfileRepository,
        private val adController: FcmTokenStore,
        private val analyticsTracker: AnalyticsTracker,
        @param:LoggedIn private val loggedInFlow: MutableStateFlow<Boolean>,

        ) : DataManager {

    /**
     * Cached profile; while it is null, a successful profile update changes nothing locally.
     */
    var userProfile: UserProfile? = null

    var cachedValue: String? = null

    /**
     * Calendar Data from Local Database
     */
    override fun getCalendarNotes(year: Int, month: Int): Flow<List<CalendarNotesRoom>> {
        // distinctUntilChangedBy with the value itself as key drops any list equal (by equals) to
        // the previous emission, so collectors are not re-notified when a query re-runs with
        // unchanged rows.
        return localDataSource.getCalendarNotes(year, month).distinctUntilChangedBy { it }
    }

    override suspend fun getBirthdays2(): List<BirthdayCache> {
        return localDataSource.getBirthdayList()
    }

    override suspend fun updatePassword(currentPassword: String, newPassword: String): ApiResponse<*> {
        return apiService.updatePassword(UpdatePasswordRequest(currentPassword, newPassword))
    }

    override suspend fun saveCalendarNotes(notes: ArrayList<CalendarNotesRoom>) {
        localDataSource.saveCalendarNotes(notes)
    }

    override suspend fun getUpdateSettingsScreenCalendarDataLabelEvent(): UpdateSettingsScreenCalendarDataLabelEvent {
        return UpdateSettingsScreenCalendarDataLabelEvent(
            calendarDataStore.getCalendarDataLabel(),
            calendarDataStore.getCalendarDataSubLabel(),
            calendarDataStore.getCalendarDataTimestamp()
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun getRegion(): Flow<Region> {
        // Only the Flow type is checked at runtime because the element type is erased, so this
        // cast never fails here; a wrong element type would surface as a ClassCastException in the
        // collector.
        return regionRepository2.getRegion() as Flow<Region>
    }

    /**
     * Callers must be on the main thread; lint reports calls from other threads.
     */
    @MainThread
    override fun updateRegion(region: Region) {
        accountRepository.updateRegion(region)
    }

    override fun isOnboarded(): Boolean {
        return preferences.isOnboarded()
    }

    @AnyThread
    override fun recover() {
        return

    }

    override fun shouldRecover(): Boolean? {
        return null

    }

    /**
     * Callers must be on the main thread; lint reports calls from other threads.
     */
    @MainThread
    override fun setOnboarded(onboarded: Boolean) {
        preferences.setOnboarded(onboarded)
    }

    /**
     * Birthdays
     */
    override fun getBirthdays(): Flow<List<BirthdayCache>?> {
        return localDataSource.getBirthdays()
    }

    override fun getNotesByMonth(month: Int): Flow<List<CalendarNotesRoom>?> {
        return localDataSource.getNotesByMonth(month)
    }

    override suspend fun saveBirthdays(birthdays: ArrayList<BirthdayCache>) {
        localDataSource.saveBirthdays(birthdays)
    }

    override suspend fun saveBirthday(birthdayCache: BirthdayCache) {
        localDataSource.saveBirthday(birthdayCache)
    }

    override suspend fun getBirthday(id: Int): BirthdayCache? {
        return localDataSource.getBirthday(id)
    }

    override suspend fun addBirthdays(birthdays: ArrayList<BirthdayCache>) {
        localDataSource.addBirthdays(birthdays)
    }

    override fun isAdFree(): Boolean {
        return dispatchers.isAdFree()
    }

    override fun shouldShowAd(): Boolean {
        return dispatchers.shouldShowAd()
    }

    override fun shouldShowDailyNotesAd(): Boolean {
        return dispatchers.shouldShowDailyNotesAd()
    }

    override fun adCounterDailyNotesAd(): Int {
        return dispatchers.getAdCounterDailyNotesAd()
    }

    override fun incrementAndGetAdCounterDailyNotesAd(): Int {
        return dispatchers.incrementAndGetAdCounterDailyNotesAd()
    }

    override fun resetAdCounterDailyNotesAd() {
        return dispatchers.resetAdCounterDailyNotesAd()
    }


    override fun getFcmToken(): String? {
        return adController.getFcmToken()
    }

    override suspend fun getFestYear(year: Int): FestYear {
        return regionRepository.getFestYear(year)
    }

    /**
     * runBlocking blocks the calling thread until fetchProfileBlock finishes, so calling this on
     * the main thread stalls the UI for the whole request.
     */
    override fun fetchUserProfileBlocking(): Any? {
        return runBlocking {
            fetchProfileBlock(this@DataManagerImpl)
        }
    }

    /**
     * The server is updated first; the cache changes only after an error-free response.
     * TextUtils.isEmpty is true for null and "", so an update with name "Ann" and email "" changes
     * only the cached name.
     */
    override suspend fun updateUserProfile(profile: UpdateUserProfile): ApiResponse<*> {
        val response = apiService.updateUserProfile(UpdateUserProfileRequest(User = profile))
        if (!response.hasError()) {
            userProfile?.let {
                // Only non-empty fields of the update replace the cached profile's values
                var newProfile: UserProfile = if (!TextUtils.isEmpty(profile.name)) it.copy(name = profile.name) else it
                if (!TextUtils.isEmpty(profile.email)) {
                    newProfile = newProfile.copy(email = profile.email)
                }
                if (!TextUtils.isEmpty(profile.strBirthday)) {
                    newProfile = newProfile.copy(strBirthday = profile.strBirthday)
                }
                if (!TextUtils.isEmpty(profile.language)) {
                    newProfile = newProfile.copy(language = profile.language)
                }
                if (!TextUtils.isEmpty(profile.profilePhotoUrl)) {
                    newProfile = newProfile.copy(profilePhotoUrl = profile.profilePhotoUrl)
                }
                // This resolves to the overload taking a UserProfile, not to this suspend
                // function.
                updateUserProfile(newProfile)
            }
        }
        return response
    }

    /**
     * Every Exception becomes ApiResult.error, so callers get a result instead of a throw.
     * postLogout runs only on an error-free response or on status 9; an AuthorisationException
     * keeps the local session.
     */
    override suspend fun logout(userId: Int): ApiResult<ApiResponse<*>> {
        val logoutRequest = LogoutRequest(userId = userId)
        return try {
            val res = apiService.logout(logoutRequest)
            if (!res.hasError()) {
                postLogout()
            }
            ApiResult.success(res)
        } catch (ex: AuthorisationException) {
            ApiResult.error(ex)
        } catch (ex: MyClientRequestException) {
            // Status 9 also ends the local session
            if (ex.statusCode == 9) {
                postLogout()
            }
            ApiResult.error(ex)
        } catch (exception: Exception) {
            ApiResult.error(exception)
        }
    }

    override fun setLoggedIn(isLoggedIn: Boolean) {
        // StateFlow emits only when the value changes, so setting the current value again does not
        // notify collectors.
        loggedInFlow.value = isLoggedIn
    }


    override suspend fun runTask(taskType: Int): Boolean {
        return appDataSource.runTask(taskType)
    }

    /**
     * The lunar calculation runs on the shared CPU pool, and the caller suspends until it returns.
     */
    override suspend fun getLunarDate(targetCalendar: Calendar, isSixtyFormat: Boolean): YunoLunar {
        return withContext(Dispatchers.Default) {
            lunarDateBlock(isSixtyFormat, this@DataManagerImpl, targetCalendar)
        }
    }

    override suspend fun getMoreInfoData(): MoreInfoResult = withContext(Dispatchers.Default) {
        throw Exception(Throwable("More Info Data not available."))
    }

    override suspend fun storeAccountSettings(payload: AccountSettings): ApiResponse<*> {
        val fcmToken = getDeviceId()
        val storeSettingByDeviceRequest = StoreAccountSettingsRequest(settings = payload, fcmToken = fcmToken)
        return apiService.storeAccountSettings(storeSettingByDeviceRequest)
    }

    override suspend fun getSavedIds(): List<Int> {
        return appDataSource.getSavedIds()
    }

    override fun getCalendarNote(calendar: Calendar): Flow<CalendarNotesRoom?> {
        return localDataSource.getCalendarNote(calendar)
    }

    companion object
}
