package com.velrobex.yunocalendar.revamp.ui.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.discover.DiscoverTabPage
import app.preferences.PreferenceKeys
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.ui.calendarcelldetails.CalendarCellDetailsDialog
import com.velrobex.yunocalendar.revamp.ui.holiday.HolidayScreenContent
import com.velrobex.yunocalendar.revamp.ui.holiday.HolidayViewModel
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.Interactive2ViewModel
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.InteractiveScreenContent
import com.velrobex.yunocalendar.revamp.ui.notescompose.NoteActionsHandler
import com.velrobex.yunocalendar.revamp.ui.notescompose.NotesComposeViewModel
import com.velrobex.yunocalendar.revamp.ui.notescompose.NotesScreenContent
import com.velrobex.yunocalendar.revamp.ui.remindersettings.ReminderSettingsContent
import com.velrobex.yunocalendar.revamp.ui.remindersettings.ReminderSettingsState
import com.velrobex.yunocalendar.revamp.ui.settings.SettingsScreen
import events.Birthday
import events.CalendarEvent
import interactive.InteractionState
import ip.CalendarEventItems
import ip.GroupedEventList
import java.util.Calendar
import kotlinx.coroutines.flow.map
import android.widget.Toast
import state.AppState
import state.MainAppState

/** The interactive calendar at the route's year and month (1-12), with the route's day selected when given. */
@Composable
fun CalendarScreen(
    mainViewModel: Main2ViewModel,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
    isLoading: Boolean,
    onReminderSettingsClick: () -> Unit,
    onBirthdayClick: (Birthday) -> Unit,
    onAlmanacClick: (String) -> Unit,
    onEventClick: (CalendarEvent) -> Unit,
    onFindFlightClick: (String) -> Unit,
    onAddCalendarEventClick: (String) -> Unit,
    onRequestCalendarPermissionClick: () -> Unit,
    onRegionTextClicked: (Region) -> Unit,
    viewModel: Interactive2ViewModel = hiltViewModel(),
    notesViewModel: NotesComposeViewModel = hiltViewModel(),
) {
    val year = backStackEntry.arguments?.getString("year")?.toIntOrNull()
    val month = backStackEntry.arguments?.getString("data")?.toIntOrNull()
    val dayOfMonth = backStackEntry.arguments?.getInt("dayOfMonth", 0) ?: 0
    LaunchedEffect(year, month, dayOfMonth) {
        viewModel.mainNavigator = mainViewModel.navigator
        if (year != null && month != null && month in 1..12) {
            viewModel.showMonth(year, month)
            if (dayOfMonth > 0) viewModel.selectDate(String.format("%04d%02d%02d", year, month, dayOfMonth))
        }
    }
    val interactionState by viewModel.interactionState.collectAsState()
    InteractiveScreenContent(
        innerPadding = PaddingValues(0.dp),
        alpha = remember { mutableStateOf(1f) },
        viewModel = viewModel,
        enabled = !isLoading && interactionState == InteractionState.ENABLED,
        accountSettingsUiFlow = viewModel.accountSettingsUiFlow.collectAsState(),
        calendarMonthUiFlow = viewModel.calendarMonthUiFlow.collectAsState(),
    )
    // The selected day's details; dismissing clears the selection.
    val selectedDateKey = viewModel.screenState.collectAsState().value.selectedDateKey
    if (selectedDateKey != null) {
        CalendarCellDetailsDialog(
            date = selectedDateKey,
            onAddFestDayItemToCalendarClick = { mainViewModel.navigator?.addHolidayToCalendar(it) },
            onFestDayItemImageClick = { mainViewModel.navigator?.openFestDayImage(it) },
            onAddEditCalendarNotes2 = { note -> note?.let { mainViewModel.navigator?.openNotes(it) } },
            onDeleteCalendarNotes2 = { notesViewModel.deleteNotes(it) },
            onReminderSettingsClick = onReminderSettingsClick,
            onBirthdayClick = {
                val key = String.format("%04d%02d%02d", it.year, it.month, it.day)
                onBirthdayClick(Birthday(com.velrobex.calendardatamodel.model.birthday.Birthday(key, it.content)))
            },
            onAlmanacClick = onAlmanacClick,
            onEventClick = { onEventClick(CalendarEvent(it.event)) },
            onFindFlightClick = onFindFlightClick,
            onAddCalendarEventClick = onAddCalendarEventClick,
            onRequestCalendarPermissionClick = onRequestCalendarPermissionClick,
            onDismissRequest = { viewModel.selectDate(null) },
        )
    }
}

/** The discover tab page, fed by the main view model; its entries open through the main screen. */
@Composable
fun DiscoverScreen(mainViewModel: Main2ViewModel, navController: NavHostController) {
    LaunchedEffect(Unit) { mainViewModel.loadDiscover(forceRemoteRefresh = false) }
    val uiState by mainViewModel.discoverUiState.collectAsState()
    val isRefreshing by mainViewModel.isDiscoverRefreshing.collectAsState()
    DiscoverTabPage(
        uiState = uiState,
        isRefreshing = isRefreshing,
        onAllCategoryClick = { mainViewModel.navigator?.openDiscoveryList() },
        onCategoryClick = { mainViewModel.navigator?.openDiscoveryCategory(it) },
        onFeaturedDiscoveryClick = { mainViewModel.navigator?.openFeaturedDiscovery(it) },
        onDiscoverySimplifiedClick = { mainViewModel.navigator?.openDiscoveryDetails(it) },
        onVendorRegistrationClick = { mainViewModel.navigator?.openDiscoverVendorPage() },
        onRefreshClick = { mainViewModel.loadDiscover(forceRemoteRefresh = true) },
        onDoneRecomposition = { mainViewModel.navigator?.onDiscoverScreenShown() },
    )
}

/** The device calendar events of the route's year, by day, from the route's yyyyMMdd date on when given. */
@Composable
fun EventsScreen(mainViewModel: Main2ViewModel, navController: NavHostController, backStackEntry: NavBackStackEntry) {
    val year = backStackEntry.arguments?.getString("year")?.toIntOrNull() ?: Calendar.getInstance().get(Calendar.YEAR)
    val fromDate = backStackEntry.arguments?.getString("date")
    val events by remember(year, fromDate) {
        mainViewModel.calendarEventsOfYear(year).map { byDay ->
            if (fromDate == null) byDay else byDay.filterKeys { it >= fromDate }
        }
    }.collectAsState(initial = emptyMap())
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        GroupedEventList(map = events, locale = mainViewModel.dataManager.getLocale(), context = context) { item ->
            if (item is CalendarEventItems.NormalEvent) mainViewModel.navigator?.openCalendarEvent(item.entry.event)
        }
    }
}

/** The holidays of the route's year; closing goes back. */
@Composable
fun HolidaysScreen(
    mainViewModel: Main2ViewModel,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
    viewModel: HolidayViewModel = hiltViewModel(),
) {
    val year = backStackEntry.arguments?.getString("year")?.toIntOrNull()
    LaunchedEffect(year) {
        viewModel.fragment = mainViewModel.navigator
        if (year != null) viewModel.showYear(year)
    }
    HolidayScreenContent(
        viewModel = viewModel,
        onClose = { navController.popBackStack() },
        listItems = viewModel.uiState.collectAsState(),
        buttonState = viewModel.filterUiState.collectAsState(),
    )
}

/** The notes with their reminders; a message passed with the route is shown once. */
@Composable
fun RemindersScreen(
    mainViewModel: Main2ViewModel,
    reminderUserPreferencesDataStore: DataStore<Preferences>,
    appState: MainAppState,
    navController: NavHostController,
    message: String?,
    viewModel: NotesComposeViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    LaunchedEffect(message) {
        viewModel.loadNotes()
        if (!message.isNullOrBlank()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
    val actions = remember(viewModel) { NoteActionsHandler(viewModel) }
    NotesScreenContent(
        viewModel = viewModel,
        onEditClick = { actions(0) },
        onDeleteClick = { actions(1) },
        topBarHeight = 0,
        pageState = viewModel.pageState.collectAsState(),
        eventState = viewModel.eventState.collectAsState(),
        uiState = viewModel.dialogState.collectAsState(),
        modifier = Modifier,
        selectedIndex = remember { mutableStateOf(-1) },
        isDeleting = viewModel.isDeleting.collectAsState(),
        calendarNotesState = viewModel.selectedNotes.collectAsState(),
        innerPadding = PaddingValues(0.dp),
    )
}

/** The app settings; the remove-ads entry brings up the main screen's remove-ads offer. */
@Composable
fun AccountSettingsScreen(
    accountSettingsPreferencesDataStore: DataStore<Preferences>,
    mainViewModel: Main2ViewModel,
    navController: NavHostController,
) {
    SettingsScreen(
        onRemoveAdsClick = { mainViewModel.showRemoveAdsOffer() },
        onConsumeRemoveAdsLongClick = {},
        onRestorePurchaseClick = {},
        onBackClick = { navController.popBackStack() },
        reminderUserPreferencesDataStore = accountSettingsPreferencesDataStore,
        appState = remember { AppState() },
        mainFragment = mainViewModel.navigator,
    )
}

/** The reminder preferences, or a prompt to allow notifications when they are off. */
@Composable
fun ReminderSettingsScreen(
    reminderUserPreferencesDataStore: DataStore<Preferences>,
    mainViewModel: Main2ViewModel,
    navController: NavHostController,
) {
    val context = LocalContext.current
    val reminderKey = remember { PreferenceKeys.reminderOnOffKey(context) }
    val defaultEnabled = context.resources.getBoolean(R.bool.pref_reminder_on_off_default)
    val settingsState by remember(reminderUserPreferencesDataStore) {
        reminderUserPreferencesDataStore.data.map<Preferences, ReminderSettingsState> { preferences ->
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                ReminderSettingsState.NotificationDisabled
            } else {
                ReminderSettingsState.Loaded(preferences[reminderKey] ?: defaultEnabled)
            }
        }
    }.collectAsState(initial = ReminderSettingsState.Loading)
    ReminderSettingsContent(
        contentPadding = PaddingValues(0.dp),
        settingsState = settingsState,
        context = context,
        onDismiss = { navController.popBackStack() },
        onDownloadClick = { mainViewModel.navigator?.openChineseLunarCalendarApp() },
        preferenceStore = reminderUserPreferencesDataStore,
        onPermissionClick = { mainViewModel.navigator?.requestNotificationPermission() },
    )
}

/** Opens the account screen of the main screen and leaves this route. */
@Composable
fun AccountScreen(
    accountSettingsPreferencesDataStore: DataStore<Preferences>,
    mainViewModel: Main2ViewModel,
    navController: NavHostController,
) {
    LaunchedEffect(Unit) {
        mainViewModel.navigator?.openAccount()
        navController.popBackStack()
    }
}
