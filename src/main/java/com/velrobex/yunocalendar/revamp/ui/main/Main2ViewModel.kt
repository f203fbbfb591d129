package com.velrobex.yunocalendar.revamp.ui.main

import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import ads.ShowAdsState
import app.data.DataManager
import com.google.android.gms.internal.ads.oo0
import com.velrobex.auth.YunoUser
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.UpdateDrawerHeaderEvent
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import prefs.PreferenceUtils
import prefs.ProfilePrefs
import viewmodel.BaseComposeViewModel

/** The main screen: signed-in user, calendar access, notes and birthdays backup and restore, and the remove-ads offer. */
@HiltViewModel
class Main2ViewModel @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: oo0,
) : BaseComposeViewModel<DataManager, MainFragment>(dataManager, schedulerProvider), DefaultLifecycleObserver {

    val mutableUiState = MutableStateFlow(Main2UiState())
    val uiState: StateFlow<Main2UiState> = mutableUiState.asStateFlow()

    private val _currentUser = MutableStateFlow<YunoUser?>(null)
    val currentUser: StateFlow<YunoUser?> = _currentUser.asStateFlow()

    private val _userProfile = MutableStateFlow<UserProfile?>(dataManager.getCachedUserProfile())

    /** The profile shown in the drawer header; null when signed out. */
    val userProfile: StateFlow<UserProfile?> = _userProfile.asStateFlow()

    private val _regionAdditionalInfo = MutableStateFlow<RegionAdditionalInfo?>(null)
    val regionAdditionalInfo: StateFlow<RegionAdditionalInfo?> = _regionAdditionalInfo.asStateFlow()

    private val _upcomingBirthdays = MutableStateFlow<List<Birthday>>(emptyList())

    /** Today's and the coming birthdays for the home screen. */
    val upcomingBirthdays: StateFlow<List<Birthday>> = _upcomingBirthdays.asStateFlow()

    private val _calendarPermissionGranted = MutableStateFlow(false)
    val calendarPermissionGranted: StateFlow<Boolean> = _calendarPermissionGranted.asStateFlow()

    /** Set once the calendar permission has been asked about in this session. */
    val calendarPermissionChecked = MutableStateFlow(false)

    /** Set once a sign-in started from the main screen has finished. */
    val signInCompleted = MutableStateFlow(false)

    /** Set while the user is away in the device calendar app, so the events are reloaded on return. */
    var isReturningFromCalendarApp = false

    var shouldShowAds: ShowAdsState = ShowAdsState.YES
        private set

    init {
        viewModelScope.launch { getShouldShowAdsFlow().collect { shouldShowAds = it } }
        viewModelScope.launch {
            val due = dataManager.shouldShowAd() &&
                !PreferenceUtils.getBoolean(dataManager.getAppContext(), KEY_REMOVE_ADS_OFFER_SHOWN, false) &&
                tryData { dataManager.hasUserUsedLongEnoughToBeShownExitInterstitialAds() } == true
            mutableUiState.update { it.copy(shouldShowRemoveAdsOffer = due) }
        }
    }

    fun setUser(user: YunoUser?) {
        _currentUser.value = user
    }

    /** Re-reads the profile for the drawer header: the cached one while signed in, none after signing out. */
    fun updateDrawerHeader(user: YunoUser?) {
        _userProfile.value = if (user == null) null else dataManager.getCachedUserProfile()
    }

    /** Shows the remove-ads offer once; it is not offered again. */
    fun showRemoveAdsOffer() {
        PreferenceUtils.putBoolean(dataManager.getAppContext(), KEY_REMOVE_ADS_OFFER_SHOWN, true)
        mutableUiState.update { it.copy(shouldShowRemoveAdsOffer = false, isPromptVisible = true) }
    }

    fun loadCalendarEvents() {
        dataManager.loadNcCalendarEvents()
    }

    fun updateCalendarPermissionGranted(isGranted: Boolean) {
        _calendarPermissionGranted.value = isGranted
        if (isGranted) loadCalendarEvents()
    }

    fun onNotificationPermissionGranted() {
        navigator?.setUpNotificationChannels()
    }

    fun getRegionAdditionalInfo() {
        viewModelScope.launch { _regionAdditionalInfo.value = tryData { dataManager.getRegionAdditionalInfo() } }
    }

    /** Refreshes the signed-in user's profile from the server, so a blocked or changed account shows. */
    fun checkUserApiAccessStatus() {
        if (dataManager.getCachedUserProfile() == null) return
        viewModelScope.launch {
            tryData { dataManager.getUserProfile() }
            _userProfile.value = dataManager.getCachedUserProfile()
        }
    }

    fun backupNotesTo(uri: Uri) = runFileTask({ dataManager.backupCalendarNotes(uri) }) { navigator?.onNotesBackupSuccess() }

    fun restoreNotesFrom(uri: Uri) = runFileTask({ dataManager.restoreCalendarNotes(uri) }) { navigator?.onNotesRestoreSuccess() }

    /** Copies the old-format notes into the notes database, marks them migrated, then restores the backup. */
    fun migrateNotesAndRestoreFrom(notes: ArrayList<CalendarNotesRoom>, uri: Uri) = runFileTask({
        dataManager.saveCalendarNotes(notes)
        PreferenceUtils.putBoolean(dataManager.getAppContext(), KEY_NOTES_MIGRATED, true)
        dataManager.restoreCalendarNotes(uri)
    }) { navigator?.onNotesRestoreSuccess() }

    fun backupBirthdaysTo(uri: Uri) = runFileTask({ dataManager.backupBirthdays(uri) }) { navigator?.onBirthdaysBackupSuccess() }

    fun restoreBirthdaysFrom(uri: Uri) = runFileTask({ dataManager.restoreBirthdays(uri) }) { navigator?.onBirthdaysRestoreSuccess() }

    /** Runs a backup or restore; on failure the loading is hidden and an error toast shown instead of [onSuccess]. */
    private fun runFileTask(task: suspend () -> Unit, onSuccess: () -> Unit) {
        viewModelScope.launch {
            try {
                task()
                onSuccess()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                navigator?.hideLoading()
                navigator?.showToast(R.string.error_occurred)
            }
        }
    }

    /** Back from the device calendar app: its events may have changed, so they are read again. */
    override fun onResume(owner: LifecycleOwner) {
        if (isReturningFromCalendarApp) {
            isReturningFromCalendarApp = false
            if (calendarPermissionGranted.value) loadCalendarEvents()
        }
    }

    fun loadUpcomingBirthdays() {
        viewModelScope.launch {
            _upcomingBirthdays.value = tryData { dataManager.getUpcomingBirthdayListByCalendar(Calendar.getInstance()) } ?: emptyList()
        }
    }

    /** Saves the user's birthday to the profile and on the device, then runs [onSaved]; a failure hides the loading with an error toast. */
    fun saveBirthday(birthday: Calendar, onSaved: () -> Unit) = runFileTask({
        val profile = UpdateUserProfile()
        profile.strBirthday = SimpleDateFormat(getString(R.string.date_format_pattern), dataManager.getLocale()).format(birthday.time)
        dataManager.updateUserProfile(profile)
        ProfilePrefs.saveBirthday(dataManager.getContext(), birthday.time)
        EventBus.getDefault().post(UpdateDrawerHeaderEvent())
    }, onSaved)

    /** Stores which device calendars are shown, then reads their events again. */
    fun saveCalendarAccounts(accounts: List<NcCalendarAccount>) {
        viewModelScope.launch {
            tryData { dataManager.saveCalendarAccounts(accounts) }
            loadCalendarEvents()
        }
    }

    /** Shows the calendar of [region]: the cached calendar data are dropped and the region stored. */
    fun changeRegion(region: Region) {
        dataManager.clearCachedData()
        viewModelScope.launch { tryData { dataManager.updateRegion(region) } }
    }

    private suspend fun <T> tryData(block: suspend () -> T): T? = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

    private companion object {
        const val KEY_REMOVE_ADS_OFFER_SHOWN = "HasShownRemoveAdsOffer"
        const val KEY_NOTES_MIGRATED = "HasMigratedToCalendarNotesRoomData"
    }
}
