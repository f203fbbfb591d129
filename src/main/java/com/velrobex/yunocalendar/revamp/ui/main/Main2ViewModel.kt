package com.velrobex.yunocalendar.revamp.ui.main

import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import ads.ShowAdsState
import app.data.DataManager
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.auth.YunoUser
import calendar.util.getDayLabel
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.UpdateDrawerHeaderEvent
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.yunocalendar.revamp.data.model.MoreInfo
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import app.drawer.MenuItem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import ip.CalendarEventItems
import ip.EventEntry
import java.util.Date
import java.util.Locale
import navigator.AlmanacCalendarNavigator
import screens.Screen
import uitext.UiText
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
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
    schedulerProvider: SchedulerProvider,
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

    private val _upcomingNotes = MutableStateFlow<List<CalendarNotes2>>(emptyList())

    /** Today's and the coming notes for the home screen. */
    val upcomingNotes: StateFlow<List<CalendarNotes2>> = _upcomingNotes.asStateFlow()

    private val _upcomingFestivals = MutableStateFlow<List<FestDayItem>>(emptyList())

    /** The next festivals for the home screen. */
    val upcomingFestivals: StateFlow<List<FestDayItem>> = _upcomingFestivals.asStateFlow()

    /** The device calendar events not yet over, soonest first, for the home screen. */
    val upcomingEvents: Flow<List<NcCalendarEvent>> = dataManager.getNcCalendarEvents().map { events ->
        events.filter { it.endDateForDisplay >= System.currentTimeMillis() }.sortedBy { it.startDateForDisplay }.take(HOME_LIST_SIZE)
    }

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

    /** Moves the main navigation host; its controller is set by the host. */
    val navControllerNavigator = AlmanacCalendarNavigator(null)

    private val _toolbarTitle = MutableStateFlow(dataManager.getAppContext().getString(R.string.toolbar_app_name))
    val toolbarTitle: StateFlow<String> = _toolbarTitle.asStateFlow()

    private val _printBannerState = MutableStateFlow(false)

    /** Whether the home tab shows the print banner: only while ads are shown. */
    val printBannerState: StateFlow<Boolean> = _printBannerState.asStateFlow()

    private var currentRegion: Region? = null

    /** The chosen region's name in the app language, for the top bar. */
    val regionLabel: Flow<String?> = dataManager.getRegion().map { region ->
        currentRegion = region
        region.getName(dataManager.getLanguageCode())
    }

    private val _drawerItems = MutableStateFlow(DRAWER_ITEMS)
    val drawerItems: StateFlow<List<MenuItem>> = _drawerItems.asStateFlow()

    private val _showDiscoverInfo = MutableStateFlow(false)
    val showDiscoverInfo: StateFlow<Boolean> = _showDiscoverInfo.asStateFlow()

    private val _showDiscoverSearch = MutableStateFlow(false)
    val showDiscoverSearch: StateFlow<Boolean> = _showDiscoverSearch.asStateFlow()

    private val _showExitScreen = MutableStateFlow(false)

    /** Set by a back press on the home tab; the next back press finishes the activity. */
    val showExitScreen: StateFlow<Boolean> = _showExitScreen.asStateFlow()

    private val _discoverUiState = MutableStateFlow<MainUiState>(MainUiState.Loading)
    val discoverUiState: StateFlow<MainUiState> = _discoverUiState.asStateFlow()

    private val _isDiscoverRefreshing = MutableStateFlow(false)
    val isDiscoverRefreshing: StateFlow<Boolean> = _isDiscoverRefreshing.asStateFlow()

    private val _moreInfoList = MutableStateFlow<List<MoreInfo>>(emptyList())

    /** The "more info" entries of the home tab. */
    val moreInfoList: StateFlow<List<MoreInfo>> = _moreInfoList.asStateFlow()

    init {
        viewModelScope.launch { getShouldShowAdsFlow().collect {
            shouldShowAds = it
            _printBannerState.value = it == ShowAdsState.YES
        } }
        viewModelScope.launch { _moreInfoList.value = tryData { dataManager.getMoreInfoData() }?.moreInfoList.orEmpty() }
        viewModelScope.launch {
            val due = dataManager.shouldShowAd() &&
                !PreferenceUtils.getBoolean(dataManager.getAppContext(), KEY_REMOVE_ADS_OFFER_SHOWN, false) &&
                tryData { dataManager.hasUserUsedLongEnoughToBeShownExitInterstitialAds() } == true
            mutableUiState.update { it.copy(shouldShowRemoveAdsOffer = due) }
        }
    }

    /** As BaseAdsViewModel: a cached profile whose showAds is false (ad-free days) means no ads. */
    override fun getShouldShowAdsFlow(): Flow<ShowAdsState> = super.getShouldShowAdsFlow().map { adsState ->
        if (dataManager.getCachedUserProfile()?.showAds == false) ShowAdsState.NO else adsState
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

    /** Sets the title and the discover actions of the top bar for the shown destination. */
    fun onDestinationChanged(route: String?) {
        val isDiscover = route == Screen.Discover.route
        _showDiscoverInfo.value = isDiscover
        _showDiscoverSearch.value = isDiscover
        _toolbarTitle.value = dataManager.getAppContext().getString(
            if (isDiscover) R.string.discover_screen_title else R.string.toolbar_app_name
        )
    }

    fun onBackPressed() {
        _showExitScreen.value = true
    }

    fun onExitContinueClick() {
        _showExitScreen.value = false
    }

    fun onExitSettingsClick() {
        _showExitScreen.value = false
        navControllerNavigator.navController?.navigate(Screen.AccountSettings.route) { launchSingleTop = true }
    }

    fun onExitWebsiteClick() {
        navigator?.openAppWebsite()
    }

    fun onToolbarTitleClick() {
        navigator?.showGoToDatePicker(firstDayOfWeek(), dataManager.getLocale())
    }

    fun onRegionLabelClick() {
        currentRegion?.let { navigator?.showRegionPicker(it) }
    }

    fun onRegionAdditionalInfoClick() {
        regionAdditionalInfo.value?.let { navigator?.openRegionAdditionalInfoPicker(it) }
    }

    /** The drawer's header: the account when signed in, else the sign-in. */
    fun onDrawerHeaderClick() {
        navigator?.openAccount()
    }

    fun onDiscoverInfoClick() {
        navigator?.showDiscoverVendorDialog()
    }

    fun onDiscoverSearchClick() {
        navigator?.openDiscoverySearch()
    }

    fun onDrawerItemClick(item: MenuItem) {
        val navigator = navigator ?: return
        when (item) {
            MenuItem.PLANNER -> navigator.openCalendarEvents()
            MenuItem.FESTIVALS_N_HOLIDAYS, MenuItem.COUNTRY_HOLIDAYS -> navigator.openHolidays()
            MenuItem.CHINESE_CALENDAR -> navigator.openAlmanac()
            MenuItem.SOLAR_TERMS -> navigator.openSolarTerms()
            MenuItem.NOTES -> navControllerNavigator.navController?.navigate(Screen.Reminders.route) { launchSingleTop = true }
            MenuItem.BIRTHDAYS -> navigator.openBirthdays()
            MenuItem.TOOLS -> navigator.openDurationCalculator(firstDayOfWeek())
            MenuItem.SETTINGS -> navControllerNavigator.navController?.navigate(Screen.AccountSettings.route) { launchSingleTop = true }
            MenuItem.RATE_APP -> navigator.rateApp()
            MenuItem.SHARE_APP -> navigator.shareApp()
            MenuItem.ABOUT -> navigator.openAppWebsite()
            MenuItem.DIVIDER, MenuItem.CATEGORY_HEADER -> Unit
        }
    }

    /** Loads the discover tab: featured entries, categories, and the current and upcoming deals. */
    fun loadDiscover(forceRemoteRefresh: Boolean) {
        _isDiscoverRefreshing.value = forceRemoteRefresh
        viewModelScope.launch {
            val result = tryData { dataManager.getDiscoveryData(forceRemoteRefresh) }
            val data = result?.data
            _discoverUiState.value = when {
                data == null -> MainUiState.Error(result?.error)
                data.first.isEmpty() && data.second.isEmpty() && data.third.isEmpty() -> MainUiState.Empty
                else -> MainUiState.Mixed(
                    featuredDiscoveryList = data.first,
                    discoverCategoryList = data.second,
                    currentDeals = dataManager.filterDiscoveries(DEALS_COUNT, data.third),
                    upcomingDeals = dataManager.getActiveDiscoveries(DEALS_COUNT, data.third),
                    languageCode = dataManager.getLanguageCode(),
                )
            }
            _isDiscoverRefreshing.value = false
        }
    }

    /** The device calendar events of [year], keyed by their yyyyMMdd start day, each with its time text. */
    fun calendarEventsOfYear(year: Int): Flow<Map<String, List<CalendarEventItems>>> =
        dataManager.getNcCalendarEvents().map { events ->
            val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            val timeFormat = SimpleDateFormat("h:mm a", dataManager.getLocale())
            events.filter { Calendar.getInstance().apply { timeInMillis = it.startDateForDisplay }.get(Calendar.YEAR) == year }
                .sortedBy { it.startDateForDisplay }
                .groupBy { dayFormat.format(Date(it.startDateForDisplay)) }
                .mapValues { (dateKey, dayEvents) ->
                    dayEvents.map { event ->
                        val time = if (event.allDay == 1) {
                            UiText.Resource(R.string.allDay)
                        } else {
                            UiText.Plain(timeFormat.format(Date(event.startDateForDisplay)) + " - " + timeFormat.format(Date(event.endDateForDisplay)))
                        }
                        CalendarEventItems.NormalEvent(EventEntry(dateKey, event, time))
                    }
                }
        }

    private fun firstDayOfWeek(): Int =
        if (dataManager.cEnableMondayAsFirstDayOfWeek()) Calendar.MONDAY else Calendar.SUNDAY

    /** A null Uri means the backup was not saved, which is shown as a failure. */
    fun backupNotesTo(uri: Uri) = runFileTask({ checkNotNull(dataManager.backupCalendarNotes(uri)) }) { navigator?.onNotesBackupSuccess() }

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
            _upcomingBirthdays.value = tryData {
                (0 until UPCOMING_BIRTHDAY_DAYS).flatMap { days ->
                    dataManager.getUpcomingBirthdayListByCalendar(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) })
                }
            } ?: emptyList()
        }
    }

    /** Reads the home screen's coming notes and next festivals. */
    fun loadUpcomingNotesAndFestivals() {
        viewModelScope.launch {
            val reminderEnabled = tryData { dataManager.getReminderSettings().reminderEnabled } == true
            _upcomingNotes.value = tryData {
                CalendarNotes2.getListFromCalendarNotesRoom(dataManager.getCalendarNotes(), Calendar.getInstance(), reminderEnabled)
                    .filter { !it.hasPassed() }.sorted().take(HOME_LIST_SIZE)
            } ?: emptyList()
            _upcomingFestivals.value = tryData { dataManager.getUpcomingFestivals().map { it.toFestDayItem() } } ?: emptyList()
        }
    }

    /** A festival as the home screen's card shows it: title in the app language, weekday, date and countdown. */
    private fun FestDay.toFestDayItem(): FestDayItem {
        val language = dataManager.getLanguageCode()
        val title = festLabels.firstOrNull { it.localeName.equals(language, ignoreCase = true) }?.title
            ?: festLabels.firstOrNull()?.title.orEmpty()
        val date = toCalendar().time
        return FestDayItem(
            UiText.Plain(title), UiText.Plain(SimpleDateFormat("EEEE", dataManager.getLocale()).format(date)),
            toCalendar().getDayLabel(), SimpleDateFormat("d MMM yyyy", dataManager.getLocale()).format(date),
            String.format(Locale.US, "%04d%02d%02d", year, month, day), year, month, day, imageUrl.orEmpty(),
        )
    }

    /** Saves the user's birthday to the profile and on the device, then runs [onSaved]; a failure hides the loading with an error toast. */
    fun saveBirthday(birthday: Calendar, onSaved: () -> Unit) = runFileTask({
        val profile = UpdateUserProfile()
        profile.strBirthday = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.time)
        dataManager.updateUserProfile(profile)
        ProfilePrefs.saveBirthday(dataManager.getContext(), birthday.time)
        EventBus.getDefault().post(UpdateDrawerHeaderEvent())
    }, onSaved)

    /** Signed in: queues the device's notes and birthdays, merges the account's with them and uploads the result. */
    fun syncNotesAndBirthdays() {
        viewModelScope.launch {
            tryData {
                dataManager.addAllCalendarNotesToCalendarNotesUploadCacheAndBirthdayToBirthdayCache()
                dataManager.downloadUserAccountNotesAndBirthdayFromCloudThenMerge(SYNC_TIMEOUT_MILLIS)
            }
        }
    }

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
        /** The time limit of the notes and birthdays upload. */
        const val SYNC_TIMEOUT_MILLIS = 30_000L
        const val DEALS_COUNT = 10
        const val HOME_LIST_SIZE = 10
        const val UPCOMING_BIRTHDAY_DAYS = 30
        val DRAWER_ITEMS = listOf(
            MenuItem.PLANNER, MenuItem.FESTIVALS_N_HOLIDAYS, MenuItem.CHINESE_CALENDAR, MenuItem.SOLAR_TERMS, MenuItem.COUNTRY_HOLIDAYS,
            MenuItem.NOTES, MenuItem.BIRTHDAYS, MenuItem.TOOLS, MenuItem.SETTINGS,
            MenuItem.DIVIDER, MenuItem.RATE_APP, MenuItem.SHARE_APP, MenuItem.ABOUT,
        )
    }
}
