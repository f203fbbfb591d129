package app.data

import ads.FcmTokenStore
import ads.YesNo
import analytics.AnalyticsTracker
import android.content.Context
import app.api.ApiHelper
import app.preferences.AccountRepository
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.NotesRepository
import app.preferences.ReminderRepository
import app.preferences.UserProfileRepository
import com.google.android.gms.internal.ads.yu_2
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendardatamodel.model.birthday.BirthdayCache
import com.velrobex.calendardatamodel.model.birthday.toBirthdayCache
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesUploadCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.toCalendarNotesUploadCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.prefs.model.ReminderSettingsPreferences
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.referral.ApplyReferralCodeApiResponse
import com.velrobex.yunocalendar.revamp.data.remote.model.referral.ApplyReferralCodeRequest
import dateutils.DateHelper as DateFormats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import local.CalendarDataSource
import logging.AppLogger
import prefs.PreferenceHelper
import prefs.PreferenceUtils
import java.util.Calendar

class DataManagerImpl(
    val context: Context,
    val scope: CoroutineScope,
    val localDataSource: CalendarDataSource,
    val preferences: AirportRepository,
    val dispatchers: PreferenceHelper,
    val apiService: ApiHelper,
    val appDataSource: ReminderRepository,
    val accountRepository: CalendarAccountRepository,
    val regionRepository2: AccountRepository,
    val calendarDataStore: NotesRepository,
    val accountSettingsStore2: UserProfileRepository,
    val adController: FcmTokenStore,
    val analyticsTracker: AnalyticsTracker,
    val calendarNotesStore: Flow<Boolean>,
) : DataManager {
    lateinit var appContext: Context

    var userToken: String? = null
    var userProfile: UserProfile? = null

    /**
     * Queues every stored note and birthday into their caches. Empty sources still pass an empty
     * list on.
     */
    suspend fun addAllCalendarNotesToCalendarNotesUploadCacheAndBirthdayToBirthdayCache() {
        val allCalendarNotes = getCalendarNotes()
        val allCalendarNotesUploadCacheRoom = arrayListOf<CalendarNotesUploadCacheRoom>()
        allCalendarNotes.forEach {
            val calendarNotesUploadCacheRoom = it.toCalendarNotesUploadCacheRoom()
            allCalendarNotesUploadCacheRoom.add(calendarNotesUploadCacheRoom)
        }
        cacheCalendarNotesUploads(allCalendarNotesUploadCacheRoom)

        val allBirthday = getBirthdays()
        val allBirthdayCache = arrayListOf<BirthdayCache>()
        allBirthday.forEach {
            val birthdayCache = it.toBirthdayCache()
            allBirthdayCache.add(birthdayCache)
        }
        saveBirthdayCaches(allBirthdayCache)
    }

    override suspend fun clearAccounts() {
        accountRepository.clearAccounts()
    }

    override suspend fun queryStatus(responseCode: Int): Boolean {
        return apiService.updateLinkClickCounter(responseCode, getDeviceId())
    }

    suspend fun clearCalendarNotesUploadCacheBirthdayCacheAndLastNoteSyncLastBirthdaySync() {
        clearCache()
        // Zeroes both the sync markers and the note and birthday timestamps.
        calendarDataStore.clearNotesBefore(0L)
        setLastFetchTime(0L)
        refreshData()

        calendarDataStore.deleteCalendarNotes(0L)
        saveTimestamp(0L)
    }

    override suspend fun updateUserProfile(userProfile: UserProfile?) {
        // An incoming profile without a loginType takes the loginType of the profile held in
        // this.userProfile, if that one has one.
        if(userProfile != null && userProfile.loginType.isNullOrEmpty()){
            this.userProfile?.let {
                if(!it.loginType.isNullOrEmpty()) {
                    val copy = userProfile.copy(loginType = it.loginType)
                    accountSettingsStore2.updateUserProfile(copy)
                } else {
                    accountSettingsStore2.updateUserProfile(userProfile)
                }
            }?: run {
                accountSettingsStore2.updateUserProfile(userProfile)
            }
        } else {

            if(userProfile == null){
                //Assign to null first.
                this.userProfile = null
            }
            accountSettingsStore2.updateUserProfile(userProfile)

        }

    }

    override suspend fun applyReferralCode(referralCode: String): ApplyReferralCodeApiResponse {

        val deviceId = getDeviceId()
        val applyReferralCodeRequest = ApplyReferralCodeRequest(referralCode = referralCode, deviceId = deviceId)
        val apiResponse = apiService.applyReferralCode(applyReferralCodeRequest)

        // The profile is only updated when the response has data and no error.
        if(!apiResponse.hasError() && apiResponse.hasData()){
            updateUserProfile(apiResponse.data)
        }

        return apiResponse
    }

    override suspend fun syncCalendarDay(calendar: Calendar) =
        localDataSource.syncCalendarDay(calendar)

    override fun getCalendarAccounts(): Flow<List<NcCalendarAccount>> {
        return accountRepository.getCalendarAccounts()
    }

    override suspend fun saveNoteFromCompose() = withContext(Dispatchers.IO) {
    }

    override fun getCalendarNotes2List(notesString: String): Flow<List<CalendarNotes2>> {
        // A blank string gives a single empty list and never touches note storage.
        return if(notesString.isBlank()){
            flowOf(listOf<CalendarNotes2>())
        } else {
            // Re-emits whenever notes, reminder settings or the calendarNotesStore flag emit.
            // Today's date is read again on every emission.
            combine(getCalendarNotes(notesString), getReminderSettingsFlow(), calendarNotesStore) { calendarNotesList, reminderSettings, remindersOn ->
                val reminderEnabled = reminderSettings.reminderEnabled && (remindersOn == true)
                val todayCalendar = getTodayCalendar()
                val calendarNotes2List = CalendarNotes2.getListFromCalendarNotesRoom(
                    calendarNotesList,
                    todayCalendar,
                    reminderEnabled
                )
                calendarNotes2List.sortWith(CalendarNotes2Comparator())
                calendarNotes2List
            }
        }
    }

    override fun getUserProfileFlow(): Flow<UserProfile?> {
        return accountSettingsStore2.getUserProfileFlow()
    }

    override suspend fun postLogout() {

        // The stored token and the API client token are both cleared before the profile is
        // removed.
        preferences.setUserToken("")
        apiService.getApiHeader().token = ""
        accountSettingsStore2.updateUserProfile(null)

        preferences.setSyncEnabled(false)

        val isPremiumPurchased = getIsPremiumPurchased()
        // A null premium flag counts as not purchased.
        val yesNo = if (isPremiumPurchased == true) YesNo.NO else YesNo.YES
        adController.updateAdState(yesNo)

        // Turn the last uploaded FCM token back into the pending one and clear the uploaded marker
        val lastUploadedFcmToken = PreferenceUtils.getString(appContext, "lastUploadedFcmTokenKey")
        PreferenceUtils.putString(appContext, "fcmTokenKey", lastUploadedFcmToken)
        PreferenceUtils.putString(appContext, "lastUploadedFcmTokenKey", "")
        yu_2.d(appContext, "User Auth", "User Logged Out")
        yu_2.f(appContext, "No")
        // Runs last, once the credentials and tokens are already cleared.
        clearCalendarNotesUploadCacheBirthdayCacheAndLastNoteSyncLastBirthdaySync()
    }

    override suspend fun refreshCalendarDay(calendar: Calendar) {
        localDataSource.refreshCalendarDay(calendar)
    }

    /**
     * Builds the yyyyMMdd day keys for a month grid: leading days from the previous month, every
     * day of the month, then trailing days up to the week's end. month is zero-based, as in
     * Calendar. When minimizing, the grid's week count is also saved.
     */
    fun getFullCalendarMonth(
        year: Int,
        month: Int,
        firstDayOfWeek: Int,
        shouldMinimizeWeeks: Boolean = true,
    ): ArrayList<String> {
        val calendarList = ArrayList<Calendar>()
        val firstDayOfMonth = Calendar.getInstance()
        firstDayOfMonth.set(year, month, 1, 0, 0, 0)

        // Adding a month and then taking a day away gives the last day of this month. The 1st of
        // February becomes the 1st of March, then the last day of February.
        val lastDayOfMonth = firstDayOfMonth.clone() as Calendar
        lastDayOfMonth.add(Calendar.MONTH, 1)
        lastDayOfMonth.add(Calendar.DAY_OF_YEAR, -1)

        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. Adding 7 keeps the loop below from
        // going negative when the month starts before firstDayOfWeek in the week.
        var day = firstDayOfMonth.get(Calendar.DAY_OF_WEEK)

        if (day < firstDayOfWeek) {
            day += 7
        }

        // Offsets run from firstDayOfWeek - day up to firstDayOfWeek - 1, and only dates before
        // the 1st are kept. A Wednesday start (4) with Sunday first (1) gives offsets -3, -2, -1
        // and 0, so 3 leading days. A Sunday start (1) with Monday first (2) becomes 8 and gives 6
        // leading days.
        for (i in day downTo 1) {
            val cal = firstDayOfMonth.clone() as Calendar
            cal.add(Calendar.DAY_OF_YEAR, i * -1 + firstDayOfWeek)
            if (cal.before(firstDayOfMonth)) {
                calendarList.add(cal)
            }
        }

        val numDaysOfMonthToAddOnFirstWeek = lastDayOfMonth.get(Calendar.DAY_OF_MONTH)
        for (i in 0 until numDaysOfMonthToAddOnFirstWeek) {
            val cal = firstDayOfMonth.clone() as Calendar
            cal.add(Calendar.DAY_OF_YEAR, i)
            calendarList.add(cal)
        }

        // The weekday before firstDayOfWeek, with Sunday (1) wrapping to Saturday (7).
        var lastDayOfWeek =
            if(firstDayOfWeek - 1 == 0){
                Calendar.SATURDAY
            } else {
                firstDayOfWeek - 1
            }

        if(lastDayOfMonth.get(Calendar.DAY_OF_WEEK) != lastDayOfWeek){
            //Add the following days until the last day of the week, at most 500 days.
            val dateFormat = "EEEE, dd MMM yyyy"
            var i = 1
            var nextDay: Calendar
            // Capped at 500 iterations so the loop always stops, even if lastDayOfWeek is never
            // reached.
            do {
                nextDay = lastDayOfMonth.clone() as Calendar
                nextDay.add(Calendar.DAY_OF_YEAR, i)
                AppLogger.log("nextDay: ${DateFormats.format(nextDay.time, dateFormat)}")
                calendarList.add(nextDay)
                i++
            } while (nextDay.get(Calendar.DAY_OF_WEEK) != lastDayOfWeek && i <= 500)
        }

        if(shouldMinimizeWeeks){
            // True for 42 to 48 entries.
            if (calendarList.size / 7 == 6) {
                //Handle edge cases for 6 row weeks: move the last week's days of this month
                //to the front and drop the last week.
                val lastWeek = calendarList.subList(
                    calendarList.size - 7,
                    calendarList.size
                )
                val daysInMonth = lastWeek.filter {
                    it.get(Calendar.MONTH) == month
                }
                // Each of this month's days from the last row overwrites the entry at the same
                // index at the front, in order. The last 7 entries are then removed.
                daysInMonth.forEachIndexed { index, calendar ->
                    calendarList.removeAt(index)
                    calendarList.add(index, calendar)
                }

                for (i in 1..7) {
                    calendarList.removeAt(calendarList.size - 1)
                }
            }

        }

        val dateFormat = "yyyyMMdd"
        val stringList = ArrayList<String>()
        calendarList.forEach {
            val sDate = DateFormats.format(it.time, dateFormat)
            stringList.add(sDate)
        }

        if(shouldMinimizeWeeks) {
            val listSize = stringList.size
            val numWeeksCalendarShown = when {
                // 42 or more gives 6 rows, 29 to 41 gives 5, and 28 or fewer gives 4.
                listSize >= 42 -> {
                    6
                }
                listSize > 28 -> {
                    5
                }
                else -> {
                    4
                }
            }
            // The month is saved one-based, and the row count is stored plus one.
            preferences.saveMonthLayout(year, month + 1, firstDayOfWeek, numWeeksCalendarShown + 1)
        }

        return stringList
    }

    override fun setSyncEnabled(isSyncEnabled: Boolean) {
        preferences.setSyncEnabled(isSyncEnabled)
    }

    override fun getReminderSettingsFlow(): Flow<ReminderSettingsPreferences> {
        return appDataSource.getReminderSettingsFlow()
    }

    override suspend fun saveBirthdayCaches(birthdayCacheList: List<BirthdayCache>) {
        localDataSource.saveBirthdayCaches(birthdayCacheList)
    }


}
