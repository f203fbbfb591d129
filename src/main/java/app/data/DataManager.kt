/*
 * Declares the app's data contract as one interface: calendar data files and sync state, notes,
 * birthdays, the month grid with its almanac data, discovery, airports and flights, account,
 * settings, ads and device calendars. Suspend functions return one value per call, while the
 * functions returning Flow or StateFlow give streams that callers collect to follow changes. Some
 * results come wrapped in ApiResult, whose status is STATUS_SUCCESS with data or STATUS_ERROR with
 * error, so callers branch on status before reading data. Others return ApiResponse, nullable
 * values or plain values, and each caller handles its own shape.
 */
package app.data

import android.content.Context
import android.location.Location
import android.net.Uri
import app.api.LoginApiResponseData
import app.api.LoginResult
import app.fcm.FcmTokenStore
import app.helper.PreferenceHelper
import com.velrobex.almanac.base.model.yunolunar.YunoLunar
import com.velrobex.auth.YunoUser
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.calendardatamodel.model.CalMonth
import com.velrobex.calendardatamodel.model.CalYear
import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.calendardatamodel.model.FestYear
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.calendardatamodel.model.birthday.BirthdayCache
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixYear
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiacMonth
import com.velrobex.yunocalendar.eventbus.UpdateSettingsScreenCalendarDataLabelEvent
import com.velrobex.yunocalendar.model.InstallationRecord
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesUploadCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.prefs.model.ReminderSettingsPreferences
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.MoreInfoResult
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import com.velrobex.yunocalendar.revamp.data.remote.model.ApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import com.velrobex.yunocalendar.revamp.data.remote.model.Referral
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.referral.ApplyReferralCodeApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.user.GetUserProfileApiResponse
import com.velrobex.yunocalendar.revamp.exception.AddEditBirthdayException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The app's data facade (preferences, local calendar data and the backend); the view models reach all data through it. */
interface DataManager {

    // Calendar data files and version
    suspend fun clearCalendarData()
    /**
     * Suspends, unlike getDataVersion below, which is a plain call that returns a version as a
     * String without suspending.
     */
    suspend fun fetchDataVersion(): String
    fun getDataVersion(): String
    /**
     * Both versions are nullable, so an unknown stored or fetched version can be passed straight
     * in, and the answer comes back as a plain Boolean without suspending.
     */
    fun isVersionNewer(newVersion: String?, oldVersion: String?): Boolean
    suspend fun checkRemoteCalendarDataExistence(): Boolean
    suspend fun downloadLatestCalendarData()
    suspend fun getNewCalendarDataVersion(forceCheck: Boolean): String
    suspend fun isCalendarDataOutdated(): Boolean
    suspend fun downloadCalendarData(forceCheck: Boolean): String
    suspend fun saveCalendarDataVersion(version: String)
    suspend fun getUpdateSettingsScreenCalendarDataLabelEvent(): UpdateSettingsScreenCalendarDataLabelEvent
    suspend fun fetchRemoteData(value: String)
    suspend fun getSession(): String?
    fun getLastUpdateFlow(): Flow<Long>
    fun observeTimestamp(): Flow<Long>
    fun getTimestamp(): String
    suspend fun getLastSyncTime(): Long
    fun setLastSyncTime(timestamp: Long)
    suspend fun clearPreferences()
    suspend fun refreshData()
    suspend fun clearCache()
    fun clearCachedData()
    /**
     * The result is typed Any?, so callers must check for null and cast the value to the type they
     * expect.
     */
    suspend fun getOrFetchCachedValue(day: Int, month: String, lunar: Boolean): Any?
    val statusFlow: Flow<Event<*>>
    suspend fun isRemoteReady(): Boolean
    suspend fun isServerReachable(): Boolean
    suspend fun queryStatus(responseCode: Int): Boolean
    suspend fun runTask(taskType: Int): Boolean
    fun recover()
    /**
     * Nullable Boolean, so null is a third answer that callers must handle apart from false.
     */
    fun shouldRecover(): Boolean?
    fun reset()
    suspend fun resetData()
    suspend fun getMoreInfoData(): MoreInfoResult

    // Notes
    fun getCalendarNotes(notesString: String): Flow<List<CalendarNotesRoom>>
    fun getCalendarNotes(year: Int, month: Int): Flow<List<CalendarNotesRoom>>
    suspend fun getCalendarNotes(): List<CalendarNotesRoom>
    /**
     * Emits null for a date with no stored note; NotesDateTransform takes a CalendarNotesRoom? of
     * this shape and builds an empty note dated yyyyMMdd in its place.
     */
    fun getCalendarNote(calendar: Calendar): Flow<CalendarNotesRoom?>
    suspend fun getCalendarNotes2(calendar: Calendar): CalendarNotes2
    fun getCalendarNotes2List(notesString: String): Flow<List<CalendarNotes2>>
    /**
     * Both the list and its absence are possible: the flow may emit null rather than an empty
     * list.
     */
    fun getNotesByMonth(month: Int): Flow<List<CalendarNotesRoom>?>
    suspend fun getNotesOn(target: Calendar): CalendarNotes2
    suspend fun hasNoteOn(daysAhead: Int): Boolean
    suspend fun saveCalendarNotes(calendar: Calendar, notes: String, sync: Boolean)
    suspend fun saveCalendarNotes(notes: ArrayList<CalendarNotesRoom>)
    suspend fun saveCalendarNotesWithoutSync(calendar: Calendar, notes: String, sync: Boolean)
    suspend fun saveCalendarNotes2(list: ArrayList<CalendarNotesRoom>)
    suspend fun saveNoteFromCompose(notes: CalendarNotes2)
    suspend fun deleteCalendarNotes(list: ArrayList<CalendarNotesRoom>)
    /**
     * Its element shape matches CalendarNotesForYearTransform's output: twelve lists, January
     * first, with blank notes dropped; a note with id "20240315" gives month "03", so it lands at
     * index 2.
     */
    fun observeCalendarNotesForYear(year: Int): Flow<List<List<CalendarNotesRoom>>>
    suspend fun updateCalendar(calendar: Calendar, userId: String, updateNotes: Boolean)
    suspend fun updateCalendarDate(calendar: Calendar)
    suspend fun syncCalendar(calendar: Calendar)
    suspend fun syncCalendarDay(calendar: Calendar): CalendarNotesRoom
    suspend fun refreshCalendarDay(calendar: Calendar)
    suspend fun saveNotifications(calendar: Calendar, title: List<String>)
    suspend fun saveReminders(list: java.util.ArrayList<Any>)
    suspend fun loadRemindersPage(numPage: Int, c: PagingRequest): Any?
    suspend fun loadNotesPage(numPage: Int, c: PagingRequest): Any?
    suspend fun getCalendarNotesUploadCaches(): List<CalendarNotesUploadCacheRoom>
    suspend fun cacheCalendarNotesUploads(samples: List<CalendarNotesUploadCacheRoom>)
    suspend fun backupCalendarNotes(uri: Uri): Uri?
    suspend fun restoreCalendarNotes(uri: Uri)
    fun setFlag(flag: Boolean)
    /**
     * A StateFlow of Boolean?, so it always holds a value that may be null; NotesDateTransform
     * takes a reminder flag of this type and treats null like false.
     */
    fun getFlagFlow(): StateFlow<Boolean?>
    /**
     * The timeout is given in milliseconds.
     */
    suspend fun downloadUserAccountNotesAndBirthdayFromCloudThenMerge(timeoutMillis: Long)
    suspend fun addAllCalendarNotesToCalendarNotesUploadCacheAndBirthdayToBirthdayCache()
    suspend fun getSavedIds(): List<Int>
    suspend fun updateIndex(id: Int)

    // Birthdays
    suspend fun getBirthday(calendar: Calendar): Birthday?
    suspend fun getBirthday(id: Int): BirthdayCache?
    suspend fun getBirthdays(): List<Birthday>
    suspend fun getBirthdays(target: Calendar): List<Birthday>
    suspend fun getBirthdays2(): List<BirthdayCache>
    /**
     * Birthday date keys have the yyyyMMdd form that BirthdayComparator orders by, for example
     * "20240305".
     */
    suspend fun getBirthdayListByDateKey(dateKey: String): List<Birthday>
    suspend fun getUpcomingBirthdayListByCalendar(calendar: Calendar): List<Birthday>
    suspend fun hasBirthdayOn(daysAhead: Int): Boolean
    fun searchBirthdays(searchText: String): Flow<List<Birthday>>
    fun searchBirthdays2(searchText: String): Flow<List<Birthday>>
    fun observeBirthdays(): Flow<List<Birthday>>
    /**
     * Emits a Birthday? like BirthdayDateTransform's result: one entry per date with the names
     * joined by "§", so two names on 5 March 2024 give the key "20240305" and the content
     * "first§second", and null means no birthdays.
     */
    fun observeBirthdaysForDate(calendar: Calendar): Flow<Birthday?>
    suspend fun saveBirthday(birthdayCache: BirthdayCache)
    @Throws(AddEditBirthdayException::class)
    suspend fun saveBirthday(calendar: Calendar, name: String)
    suspend fun saveBirthdays(birthdays: ArrayList<Birthday>)
    suspend fun addBirthdays(birthdays: ArrayList<BirthdayCache>)
    suspend fun saveBirthdayCaches(birthdayCacheList: List<BirthdayCache>)
    @Throws(AddEditBirthdayException::class)
    suspend fun editBirthday(oldDate: Calendar, oldName: String, newDate: Calendar, newName: String)
    @Throws(AddEditBirthdayException::class)
    suspend fun updateBirthday(oldDate: Calendar, oldName: String, date: Calendar, name: String)
    suspend fun deleteBirthday(birthday: Birthday)
    suspend fun backupBirthdays(birthdayBackupUri: Uri): Uri?
    suspend fun restoreBirthdays(uri: Uri)
    fun getCalendarYears(): IntArray

    // Month grid, festivals, almanac and regions
    fun getMonthlyArrangedCalCell(month: Int, year: Int): Flow<List<CalendarCell>>
    fun loadMonthData(year: Int, month: Int, region: Region): Flow<List<CalendarCell>>
    /**
     * Callers pass their own MutableStateFlow holders for the selected date and the extra-fetch
     * flag; each emitted CalendarCellData bundles the date, its grid cell item, the region and the
     * events, and an emission may be null.
     */
    suspend fun combineCalendarFlows(calendarFlow: MutableStateFlow<Calendar>, fetchExtraFlow: MutableStateFlow<Boolean>): Flow<CalendarCellData?>
    fun getCalendarColumnCount(day: Int, month: Int, year: Int): Int
    fun getColumnCount(year: Int, month: Int, firstDayOfWeek: Int): Int
    suspend fun loadCalendarEvents(calendar: Calendar): Int
    suspend fun loadCalendarEventsWithCallback(calendar: Calendar): Int
    suspend fun getCalCellByDate(c: Calendar): CalCell?
    suspend fun getCalCell(target: Calendar): CalCell?
    suspend fun getCalMonth(year: Int, calMonth: Int, region: Region): ApiResult<CalMonth>
    suspend fun getCalYear(year: Int, region: Region): CalYear
    suspend fun hasFestivalOn(daysAhead: Int): Boolean
    suspend fun getFestYear(year: Int): FestYear
    suspend fun getUpcomingFestivals(): List<FestDay>
    suspend fun getLunarDate(targetCalendar: Calendar, isSixtyFormat: Boolean): YunoLunar
    /**
     * Cache.readChineseMonth takes the same year and one-based calMonth and throws
     * FileNotFoundException when the calendar data has no table for that month.
     */
    suspend fun getChineseZodiacMonth(year: Int, calMonth: Int): ChineseZodiacMonth
    suspend fun getChineseZodiacMonthsForYear(year: Int): List<ChineseZodiacMonth>
    suspend fun getSolnoLixYear(year: Int, currentVersion: String, x: Boolean): SolnoLixYear
    /**
     * Returns null as a possible result, whereas getSolarTermsForYear below always returns a list.
     */
    suspend fun getSolarTerms(yearCE: Int): List<SolarTerm>?
    suspend fun getSolarTermsForYear(year: Int): List<SolarTerm>
    fun getRegion(): Flow<Region>
    suspend fun getRegionCallback(): Region
    suspend fun getRegions(): List<com.velrobex.calendardatamodel.model.Region>
    /**
     * Typed Flow<Any>, unlike getRegion above, so collectors must check the element type
     * themselves.
     */
    fun getRegionFlow(): Flow<Any>
    suspend fun updateRegion(region: Region)
    suspend fun getRegionAdditionalInfo(): RegionAdditionalInfo
    fun getCountry(): String

    // Discovery
    suspend fun getDiscoveryData(forceRemoteRefresh: Boolean): ApiResult<Triple<List<FeaturedDiscovery>, List<Category>, List<DiscoverySimplified>>>
    suspend fun getCategories(forceRemoteRefresh: Boolean): ApiResult<Triple<List<FeaturedDiscovery>, List<Category>, List<DiscoverySimplified>>>
    suspend fun getDiscoveryDetails(discovery: DiscoverySimplified, example: Boolean): ApiResult<Discovery>
    suspend fun searchDiscoverySimplified(c: String): List<DiscoverySimplified>
    /**
     * The list argument is nullable, and discoveriesCount caps the result as maxCount does in
     * filterDiscoveries below.
     */
    fun getActiveDiscoveries(discoveriesCount: Int, discoveries: List<DiscoverySimplified>?): List<DiscoverySimplified>
    fun filterDiscoveries(maxCount: Int, fetchedItems: List<DiscoverySimplified>?): List<DiscoverySimplified>

    // Airports and flights
    suspend fun searchAirport(query: String): ApiResult<List<Airport>>
    /**
     * The location is nullable, so a search can be made without a device location; the result
     * arrives wrapped in ApiResult.
     */
    suspend fun searchAirport(location: Location?): ApiResult<List<Airport>>
    suspend fun getAirportData(): List<Airport>
    suspend fun getLastSelectedInboundAirport(): Airport
    suspend fun setLastSelectedInboundAirport(airport: Airport)
    suspend fun getLastSelectedOutboundAirport(): Airport?
    suspend fun setLastSelectedOutboundAirport(airportPos: Airport)
    fun clearAirportCache()
    /**
     * Builds the URL from two airport codes and the departure and return dates; it does not
     * suspend.
     */
    fun getFlightSearchUrl(fromAirportCode: String, toAirportCode: String, departureCalendar: Calendar, returnCalendar: Calendar): String

    // Account
    suspend fun loginWithEmailPassword(username: String, password: String): ApiResult<LoginResult>
    suspend fun loginWithThirdParty(idToken: String, email: String): ApiResult<ApiResponse<LoginApiResponseData>>
    suspend fun linkThirdPartyAccount(user: YunoUser): UserProfile?
    suspend fun registerAccount(firstName: String, lastName: String, email: String, password: String, birthday: Date): ApiResponse<*>
    suspend fun sendVerificationEmail(email: String): ApiResponse<*>
    suspend fun verifyUserEmail(email: String, userEnteredTokenInt: String): ApiResponse<*>
    suspend fun verifyEmailPin(email: String, pin: String): ApiResponse<*>
    suspend fun verifyAccount(email: String, code: String): ApiResponse<*>
    suspend fun verifyAccountUpdate(email: String, code: String): ApiResponse<*>
    suspend fun requestPasswordReset(email: String): ApiResponse<*>
    suspend fun resetPassword(email: String, code: String, newPassword: String): ApiResponse<*>
    suspend fun updatePassword(currentPassword: String, newPassword: String): ApiResponse<*>
    suspend fun getUserProfile(): GetUserProfileApiResponse
    fun getCachedUserProfile(): UserProfile?
    fun fetchUserProfileBlocking(): Any?
    fun getUserProfileFlow(): Flow<UserProfile?>
    suspend fun updateUserProfile(profile: UpdateUserProfile): ApiResponse<*>
    suspend fun updateUserProfile(userProfile: UserProfile?)
    fun getReferral(): Referral?
    suspend fun applyReferralCode(referralCode: String): ApplyReferralCodeApiResponse
    suspend fun checkReferralClaimable(): Boolean?
    suspend fun logout(userId: Int?): ApiResult<ApiResponse<*>>
    suspend fun logoutAllDevices(userId: Int): ApiResponse<*>
    suspend fun postLogout()
    suspend fun clearUserSession(userId: Int?)
    suspend fun deleteAccount(userId: String): ApiResponse<*>
    suspend fun deleteAccount(): ApiResponse<*>
    suspend fun requestAccountDeletion(): ApiResponse<*>
    fun setLoggedIn(isLoggedIn: Boolean)
    suspend fun setLegacyUserId(userId: String)
    suspend fun setLegacyLanguageCode(languageCode: String)
    fun setSyncEnabled(isSyncEnabled: Boolean)
    fun isSettingEnabled(): Boolean

    // Settings, reminders, language and theme
    suspend fun getAccountSettings(): AccountSettings
    /**
     * May emit null; AccountSettingsBlock reads the flow of the same name on DataManagerImpl and
     * waits past the nulls for the first value.
     */
    fun getAccountSettingsFlow(): Flow<AccountSettings?>
    suspend fun saveAccountSettings(accountSettings: AccountSettings)
    suspend fun storeAccountSettings(payload: AccountSettings): ApiResponse<*>
    fun getSettingsFlow(): Flow<String>
    /**
     * NotesDateTransform reads reminderEnabled and reminderNotesEnabledByDefault from these
     * settings: reminders count as on only when reminderEnabled is true and the reminder flag is
     * exactly true.
     */
    fun getReminderSettingsFlow(): Flow<ReminderSettingsPreferences>
    suspend fun getReminderSettings(): ReminderSettingsPreferences
    fun getPreferences(): PreferenceHelper
    fun getContext(): Context
    fun getAppContext(): Context
    fun setLocale(locale: Locale)
    fun getLocale(): Locale
    fun getAppLanguageCode(): String
    fun getLanguageCode(): String
    fun getLanguage(): String
    fun getAppLanguage(): String
    fun getLanguageMode(): String
    fun getThemeSelection(): String
    fun getThemeSetting(): String
    fun cEnableMondayAsFirstDayOfWeek(): Boolean
    fun isOnboarded(): Boolean
    fun setOnboarded(onboarded: Boolean)

    // Ads, premium, installation and push
    fun isAdFree(): Boolean
    fun shouldShowAd(): Boolean
    fun shouldShowDailyNotesAd(): Boolean
    fun adCounterDailyNotesAd(): Int
    fun incrementAndGetAdCounterDailyNotesAd(): Int
    fun resetAdCounterDailyNotesAd()
    suspend fun getAdsStatus(): Boolean
    suspend fun setAdsStatus(enabled: Boolean)
    fun getAdController(): FcmTokenStore
    suspend fun hasUserUsedLongEnoughToBeShownExitInterstitialAds(): Boolean
    /**
     * Nullable, so null is a third answer apart from true and false, while getPremiumStatusFlow
     * below emits plain Booleans.
     */
    suspend fun getIsPremiumPurchased(): Boolean?
    fun getPremiumStatusFlow(): Flow<Boolean>
    suspend fun getInstallationRecord(): InstallationRecord?
    suspend fun saveInstallationRecord(record: InstallationRecord)
    suspend fun setHasSubscribedToPushNotificationGeneralTopic()
    suspend fun getSubscribedTopics(): List<String>
    fun getFcmToken(): String?

    // Device calendars
    suspend fun saveCalendarAccounts(accounts: List<NcCalendarAccount>)
    suspend fun saveCalendarAccounts2(list: List<NcCalendarAccount>)
    fun getCalendarAccounts(): Flow<List<NcCalendarAccount>>
    suspend fun clearAccounts()
    fun getEventsFlow(): Flow<List<NcCalendarEvent>>
    fun getNcCalendarEvents(): Flow<List<NcCalendarEvent>>
    fun loadNcCalendarEvents()
    suspend fun refetchEvents()
}
