/*
 * Defines the composable destinations of the main screen's navigation graph. Each one reads its
 * route arguments from the back stack entry, gives its screen view model the main view model's
 * navigator where needed, and renders a screen body. Taps that leave a screen go through
 * mainViewModel.navigator with safe calls, so with no navigator set they do nothing; back actions
 * pop the back stack. Reminder and home settings read and write the preference DataStores passed
 * in, and the notes and birthday screens work through the data manager and birthday view model.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.app.NotificationManagerCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.discover.DiscoverTabPage
import app.notes.ui.NotesDialog
import app.notes.ui.NotesReminderSection
import app.preferences.PreferenceKeys
import app.ui.BirthdayDialogContent
import app.ui.BirthdayList
import app.ui.EmptyBirthdayState
import app.ui.primaryColor
import app.ui.theme.ThemedSurface
import billing.BillingManager
import calendar.util.parseCalendar
import calendar.util.toLocalDate
import com.google.android.gms.internal.ads.PreferenceRequest
import com.velrobex.calendardatamodel.model.birthday.Birthday as BirthdayEntry
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.ui.birthday.BirthdayNavigator
import com.velrobex.yunocalendar.revamp.ui.birthday.BirthdayViewModel
import com.velrobex.yunocalendar.revamp.ui.calendarcelldetails.CalendarCellDetailsDialog
import com.velrobex.yunocalendar.revamp.ui.calendarsettings.CommonTopAppBar
import com.velrobex.yunocalendar.revamp.ui.holiday.HolidayScreenContent
import com.velrobex.yunocalendar.revamp.ui.holiday.HolidayViewModel
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.Interactive2ViewModel
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.InteractiveScreenContent
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.NotesUiState
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.OnAddFestDayItemToCalendarClick
import com.velrobex.yunocalendar.revamp.ui.notescompose.NoteActionsHandler
import com.velrobex.yunocalendar.revamp.ui.notescompose.NotesComposeViewModel
import com.velrobex.yunocalendar.revamp.ui.notescompose.NotesScreenContent
import com.velrobex.yunocalendar.revamp.ui.notescompose.NotesView
import com.velrobex.yunocalendar.revamp.ui.remindersettings.ReminderSettingsContent
import com.velrobex.yunocalendar.revamp.ui.remindersettings.ReminderSettingsState
import com.velrobex.yunocalendar.revamp.ui.settings.SettingsScreen
import components.PreferenceScreen
import events.Birthday
import events.CalendarEvent
import interactive.InteractionState
import ip.CalendarEventItems
import ip.GroupedEventList
import java.time.LocalDate
import java.util.Calendar
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import models.PreferenceModel
import state.AppState
import state.MainAppState
import uikit.NoteActionsBottomSheet
import uitext.UiText
import uitext.UiText.NoteAction
import uitext.UiText.NoteActionsHeader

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
    // Year comes from "year" and month from "data", both as strings. Text that isn't a number
    // yields null.
    val year = backStackEntry.arguments?.getString("year")?.toIntOrNull()
    val month = backStackEntry.arguments?.getString("data")?.toIntOrNull()
    // A missing day argument becomes 0, meaning no day is selected.
    val dayOfMonth = backStackEntry.arguments?.getInt("dayOfMonth", 0) ?: 0
    // Keyed on the three arguments, so a new route re-runs it. Each run also hands the main
    // navigator to the calendar view model.
    LaunchedEffect(year, month, dayOfMonth) {
        viewModel.mainNavigator = mainViewModel.navigator
        // Months outside 1..12 or a missing year change nothing. For example, year "2024" with
        // data "13" leaves the calendar on whatever month it already shows.
        if (year != null && month != null && month in 1..12) {
            viewModel.showMonth(year, month)
            // Builds the yyyyMMdd key, e.g. 2024, 3, 5 gives "20240305".
            if (dayOfMonth > 0) viewModel.selectDate(String.format("%04d%02d%02d", year, month, dayOfMonth))
        }
    }
    val interactionState by viewModel.interactionState.collectAsState()
    // Input is enabled only when the screen isn't loading and the calendar reports ENABLED.
    InteractiveScreenContent(
        innerPadding = PaddingValues(0.dp),
        alpha = remember { mutableStateOf(1f) },
        viewModel = viewModel,
        enabled = !isLoading && interactionState == InteractionState.ENABLED,
        accountSettingsUiFlow = viewModel.accountSettingsUiFlow.collectAsState(),
        calendarMonthUiFlow = viewModel.calendarMonthUiFlow.collectAsState(),
    )
    // The selected day's details; its festival card asks to add the festival to the device calendar; dismissing clears the selection.
    val selectedDateKey = viewModel.screenState.collectAsState().value.selectedDateKey
    // The dialog exists only while a day is selected; dismissing it calls selectDate(null), which
    // removes it.
    if (selectedDateKey != null) {
        // A birthday is rebuilt with a yyyyMMdd key from its year, month and day before being
        // passed on. A null note opens nothing.
        CalendarCellDetailsDialog(
            date = selectedDateKey,
            onAddFestDayItemToCalendarClick = OnAddFestDayItemToCalendarClick(viewModel),
            onFestDayItemImageClick = { mainViewModel.navigator?.openFestDayImage(it) },
            onAddEditCalendarNotes2 = { note -> note?.let { mainViewModel.navigator?.openNotes(it) } },
            onDeleteCalendarNotes2 = { notesViewModel.deleteNotes(it) },
            onReminderSettingsClick = onReminderSettingsClick,
            onBirthdayClick = {
                val key = String.format("%04d%02d%02d", it.year, it.month, it.day)
                onBirthdayClick(Birthday(BirthdayEntry(key, it.content)))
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
    // Runs once per entry into composition with a cached load, while the refresh button forces a
    // remote load.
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
    // A missing or non-numeric year falls back to the current year.
    val year = backStackEntry.arguments?.getString("year")?.toIntOrNull() ?: Calendar.getInstance().get(Calendar.YEAR)
    val fromDate = backStackEntry.arguments?.getString("date")
    // The flow is rebuilt only when year or fromDate changes. Keys are compared as strings, which
    // follows date order for equal-length yyyyMMdd keys: from "20240610", "20241201" stays and
    // "20240101" is dropped.
    val events by remember(year, fromDate) {
        mainViewModel.calendarEventsOfYear(year).map { byDay ->
            if (fromDate == null) byDay else byDay.filterKeys { it >= fromDate }
        }
    }.collectAsState(initial = emptyMap())
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Only normal events open; other list items ignore the tap.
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
    val date = backStackEntry.arguments?.getString("date")
    // The navigator and the target date are set before showYear, so the year loads with them in
    // place. Without a year, no load is started.
    LaunchedEffect(year, date) {
        viewModel.fragment = mainViewModel.navigator
        viewModel.openAtDateKey = date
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
    // Re-runs when the message changes. The view is null when the navigator isn't a NotesView,
    // notes are reloaded on each run, and a blank or null message shows no toast.
    LaunchedEffect(message) {
        viewModel.view = mainViewModel.navigator as? NotesView
        viewModel.loadNotes()
        if (!message.isNullOrBlank()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
    // Kept per view model; the edit and delete buttons pass it index 0 and 1.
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
        selectedIndex = remember { mutableStateOf(0) },
        isDeleting = viewModel.isDeleting.collectAsState(),
        calendarNotesState = viewModel.selectedNotes.collectAsState(),
        innerPadding = PaddingValues(0.dp),
    )
}

/** The app settings; the remove-ads and restore entries run the main screen's purchase and restore, a long click its test-only consume. */
@Composable
fun AccountSettingsScreen(
    accountSettingsPreferencesDataStore: DataStore<Preferences>,
    mainViewModel: Main2ViewModel,
    navController: NavHostController,
) {
    // Purchase and restore listeners wrap the same navigator that starts the work, so results are
    // reported back to it.
    SettingsScreen(
        onRemoveAdsClick = { mainViewModel.navigator?.let { it.purchaseRemoveAds(RemoveAdsPurchaseListener(it)) } },
        onConsumeRemoveAdsLongClick = {
            val activity = mainViewModel.navigator as? Main2Activity
            activity?.showConsumeRemoveAdsDialog {
                // Runs only when the navigator is a Main2Activity with a product id; otherwise the
                // long click does nothing.
                activity.removeAdsProductId?.let { BillingManager.getInstance().consume(activity, it, RemoveAdsConsumeListener(activity)) }
            }
        },
        onRestorePurchaseClick = { mainViewModel.navigator?.let { it.restorePurchase(RestorePurchaseListener(it)) } },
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
    // The preference key is built once per composition; an unset preference uses the resource
    // default.
    val reminderKey = remember { PreferenceKeys.reminderOnOffKey(context) }
    val defaultEnabled = context.resources.getBoolean(R.bool.pref_reminder_on_off_default)
    // Each preference emission re-checks whether notifications are enabled. The state therefore
    // changes only when the store emits or a different store is passed.
    val settingsState by remember(reminderUserPreferencesDataStore) {
        reminderUserPreferencesDataStore.data.map<Preferences, ReminderSettingsState> { preferences ->
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                ReminderSettingsState.NotificationDisabled
            } else {
                // Loaded carries the stored switch, e.g. no stored value with a default of true
                // gives Loaded(true).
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
    // Draws nothing: it opens the account once, then pops itself so the route doesn't stay on the
    // back stack.
    LaunchedEffect(Unit) {
        mainViewModel.navigator?.openAccount()
        navController.popBackStack()
    }
}

/** The home screen's sections, each shown or hidden by its switch in the account settings store. */
@Composable
fun HomeSettingsScreen(
    accountSettingsPreferencesDataStore: DataStore<Preferences>,
    navController: NavHostController,
) {
    val context = LocalContext.current
    ThemedSurface {
        Scaffold(
            topBar = { CommonTopAppBar(stringResource(R.string.home_screen_settings)) { navController.popBackStack() } },
        ) { padding ->
            Box(Modifier.padding(padding)) {
                // Four switches, each defaulting to true, stored in the account settings store
                // under their own keys.
                PreferenceScreen(
                    categories = listOf(
                        PreferenceModel.Category(
                            stringResource(R.string.home_screen_settings),
                            listOf(
                                PreferenceModel.Item.SwitchItem(PreferenceRequest(PreferenceKeys.showUpcomingNotesKey(context), true), stringResource(R.string.pref_home_screen_show_upcoming_notes)),
                                PreferenceModel.Item.SwitchItem(PreferenceRequest(PreferenceKeys.showUpcomingBirthdaysKey(context), true), stringResource(R.string.birthdays_upcoming_home_screen_setting)),
                                PreferenceModel.Item.SwitchItem(PreferenceRequest(PreferenceKeys.showUpcomingPersonalEventsKey(context), true), stringResource(R.string.pref_home_screen_show_upcoming_personal_events)),
                                PreferenceModel.Item.SwitchItem(PreferenceRequest(PreferenceKeys.showUpcomingFestivalsKey(context), true), stringResource(R.string.pref_home_screen_show_upcoming_festivals)),
                            ),
                        ),
                    ),
                    preferenceDataStore = accountSettingsPreferencesDataStore,
                )
            }
        }
    }
}

/** The note of the route's yyyyMMdd date with its reminder; the edit dialog opens on it, and again on a tap of the note. */
@Composable
fun NotesDayScreen(
    mainViewModel: Main2ViewModel,
    backStackEntry: NavBackStackEntry,
    onReminderSettingsClick: () -> Unit,
) {
    val dataManager = mainViewModel.dataManager
    // A missing or unparsable date ends the screen with nothing drawn. Parsing is redone only for
    // a new back stack entry.
    val calendar = remember(backStackEntry) { backStackEntry.arguments?.getString("date")?.parseCalendar() } ?: return
    val scope = rememberCoroutineScope()
    var note by remember(calendar) { mutableStateOf<CalendarNotes2?>(null) }
    var lastSyncTime by remember { mutableStateOf(0L) }
    // Starts true, so the edit dialog appears as soon as the note has loaded.
    var editing by remember(calendar) { mutableStateOf(true) }
    // Loads the day's note and the last sync time once per date.
    LaunchedEffect(calendar) {
        note = dataManager.getCalendarNotes2(calendar)
        lastSyncTime = dataManager.getLastSyncTime()
    }
    // Writes first, then reads the note back, so the screen shows what was stored.
    val save: (CalendarNotes2) -> Unit = { edited ->
        scope.launch {
            dataManager.saveNoteFromCompose(edited)
            note = dataManager.getCalendarNotes2(calendar)
        }
    }
    // Nothing is drawn until the note has loaded.
    val current = note ?: return
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        // The reminder section needs non-blank notes, and its toggle also needs reminder support
        // and a day not yet passed. Deleting saves the note with empty text.
        NotesReminderSection(
            calendarNotes2 = current,
            notesText = current.notes.takeIf { it.isNotBlank() }?.let { UiText.DynamicString(it) },
            showReminderSection = current.notes.isNotBlank(),
            showReminderToggle = current.isReminderFunctionSupported && !current.hasPassed(),
            notesReminderText = UiText.StringResource(
                if (current.isReminderFunctionSupported) R.string.pref_reminder_notes else R.string.pref_reminder_summary_not_enabled,
            ),
            notesReminderTextColor = colorResource(R.color.notes_color),
            lastSyncTime = lastSyncTime,
            isReminderEnabled = current.isReminderEnabled,
            onNotesReminderEnabledCheckChanged = { edited, enabled -> save(edited.apply { isReminderEnabled = enabled }) },
            onReminderSettingsClick = onReminderSettingsClick,
            onNotesClick = { editing = true },
            onDeleteNotesClick = { edited -> save(edited.apply { notes = "" }) },
        )
    }
    // Confirm closes the dialog and then saves; dismiss and cancel only close it.
    if (editing) {
        NotesDialog(
            uiState = NotesUiState.Notes(current),
            onDismissRequest = { editing = false },
            onConfirmClick = { edited ->
                editing = false
                save(edited)
            },
            onCancelClick = { editing = false },
        )
    }
}

/** The birthdays, soonest first, with search, add, edit, delete, backup and restore. */
@Composable
fun BirthdaysScreen(mainViewModel: Main2ViewModel, viewModel: BirthdayViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val navigator = mainViewModel.navigator
    // Null hides the dialog, true opens it to add, false opens it to edit.
    var dialogIsNew by remember { mutableStateOf<Boolean?>(null) }
    // The birthday whose action sheet is open, if any.
    var options by remember { mutableStateOf<BirthdayEntry?>(null) }
    var searchText by remember { mutableStateOf("") }
    // Shared with the dialog: cleared before an add, filled with the name before an edit.
    val nameState = remember { mutableStateOf("") }
    // A close() from the view model hides the add or edit dialog through this navigator.
    LaunchedEffect(viewModel) {
        viewModel.context = context
        viewModel.navigator = object : BirthdayNavigator {
            override fun close() {
                dialogIsNew = null
            }
        }
    }
    val entries by viewModel.birthdays.collectAsState()
    // Search results are null until the first one arrives, which shows every entry.
    val found by remember(searchText) { viewModel.dataManager.searchBirthdays(searchText) }.collectAsState(initial = null)
    // Keeps the list's own order and only drops entries missing from the results.
    val shown = found?.let { list -> entries.filter { it.birthday in list } } ?: entries
    val calendar by viewModel.calendar.collectAsState()
    Column(modifier = Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = searchText,
            onValueChange = { searchText = it },
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            singleLine = true,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { navigator?.backupBirthdays() }) { Text(stringResource(R.string.settings_screen_birthdays_backup)) }
            TextButton(onClick = { navigator?.restoreBirthdays() }) { Text(stringResource(R.string.settings_screen_birthdays_restore)) }
        }
        Box(modifier = Modifier.weight(1f)) {
            // The empty state depends on all entries, not on the search. A search that matches
            // nothing shows an empty list instead.
            if (entries.isEmpty()) {
                EmptyBirthdayState(Modifier.fillMaxSize()) { dialogIsNew = true }
            } else {
                BirthdayList(
                    birthdayListItems = shown,
                    locale = viewModel.dataManager.getLocale(),
                    onBirthdayClick = { options = it },
                    onMoreOptionsClick = { options = it },
                    scrollToBottomKey = 0L,
                )
                // Resets name and date to today before opening the add dialog.
                FloatingActionButton(
                    onClick = {
                        nameState.value = ""
                        viewModel._mutableCalendar.value = Calendar.getInstance()
                        dialogIsNew = true
                    },
                    modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
                ) {
                    Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.birthday_dialog_title_new))
                }
            }
        }
    }
    // Choosing index 0 edits; any other index deletes. Both close the sheet first.
    options?.let { birthday ->
        NoteActionsBottomSheet(
            header = NoteActionsHeader(title = birthday.content),
            actions = listOf(NoteAction(label = R.string.common_edit), NoteAction(label = R.string.common_delete)),
            onActionClick = { index ->
                options = null
                if (index == 0) {
                    // Loads the birthday into the view model before the dialog opens in edit mode.
                    viewModel.startEdit(birthday)
                    nameState.value = birthday.content
                    dialogIsNew = false
                } else {
                    viewModel.deleteBirthday(birthday)
                }
            },
            onDismiss = { options = null },
        )
    }
    dialogIsNew?.let { isNew ->
        Dialog(onDismissRequest = { dialogIsNew = null }) {
            // The date picker runs from 1900-01-01 to today and starts the week on Monday or
            // Sunday by setting. A picked date is stored with all fields cleared and a 0-based
            // month, e.g. 2000-03-15 becomes set(2000, 2, 15).
            BirthdayDialogContent(
                isNew = isNew,
                primaryColor = primaryColor(),
                secondaryColor = MaterialTheme.colorScheme.onSurface,
                nameState = nameState,
                onClose = { dialogIsNew = null },
                focusManager = LocalFocusManager.current,
                onDateChanged = { date ->
                    navigator?.showDatePicker(
                        viewModel.dataManager.getLocale(),
                        if (viewModel.dataManager.cEnableMondayAsFirstDayOfWeek()) Calendar.MONDAY else Calendar.SUNDAY,
                        date.toLocalDate(), LocalDate.of(1900, 1, 1), LocalDate.now(),
                    ) { picked ->
                        viewModel._mutableCalendar.value = Calendar.getInstance().apply { clear(); set(picked.year, picked.monthValue - 1, picked.dayOfMonth) }
                    }
                },
                calendar = calendar,
                onSaveClick = { name, date ->
                    if (isNew) {
                        // The add dialog stays open here and closes only when the view model calls
                        // close().
                        viewModel.addBirthday(date, name)
                    } else {
                        // Editing closes the dialog before the save starts.
                        dialogIsNew = null
                        viewModel.saveEditedBirthday(date, name)
                    }
                },
            )
        }
    }
    // Shown while the view model holds an error; OK and dismiss both clear it.
    viewModel.errorDialog.collectAsState().value?.let { error ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissError() },
            confirmButton = { TextButton(onClick = { viewModel.dismissError() }) { Text(stringResource(android.R.string.ok)) } },
            text = { Text(error.message) },
        )
    }
}
