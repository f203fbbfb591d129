/*
 * Shows the main screen's two tabs as destinations of one navigation graph, starting on home. The
 * home destination reads its state from two view models. One is the activity's shared
 * Main2ViewModel. The other is an Interactive2ViewModel that belongs to the home back stack entry.
 * Home passes that state into CalendarHomeScreen, and most of its callbacks go to the view model's
 * navigator. The years destination reuses the interactive screen and feeds it the long weekends
 * flow. The caller's loading flag disables the years content and draws a spinner over the home
 * content.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.drawer.MenuItem
import app.festival.list.CalendarHomeScreen
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.MainScreenActionItem
import com.velrobex.yunocalendar.revamp.data.model.MoreInfo
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.Interactive2ViewModel
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.InteractiveScreenContent
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.InteractiveUiState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import permission.PermissionDialogs
import screens.Screen
import tabs.MainTab

/** The main screen's tabs: home (the home screen's month, lists and banners, more info) and the year's long weekends. */
@Composable
fun MainTabsContent(
    navController: NavHostController,
    modifier: Modifier,
    isLoading: Boolean,
    printBannerState: Boolean,
    onPrintBannerClick: () -> Unit,
    onInteractiveCalendarClick: (MainScreenActionItem, Int, Int, Int) -> Unit,
    onMoreInfoClicked: (MoreInfo, String) -> Unit,
    finishActivity: () -> Unit,
) {
    // Both tabs are routes on the same navController, so switching tabs is a navigation between
    // back stack entries, and each entry keeps its own view models.
    NavHost(
        navController = navController,
        startDestination = MainTab.HOME.destination.route,
        modifier = modifier,
    ) {
        composable(MainTab.HOME.destination.route) {
            // HomeTab gets the caller's flags and callbacks, so a change in isLoading or
            // printBannerState recomposes the home content.
            HomeTab(isLoading, printBannerState, onPrintBannerClick, onInteractiveCalendarClick, onMoreInfoClicked)
        }
        composable(MainTab.YEARS.destination.route) {
            // Called without an owner inside a NavHost destination, hiltViewModel scopes to this
            // back stack entry. This instance is therefore separate from the one the home tab
            // creates.
            val viewModel: Interactive2ViewModel = hiltViewModel()
            // The long weekends flow goes in as calendarMonthUiFlow, so the shared screen shows
            // long weekends instead of a month. The alpha state is remembered per entry and stays
            // at 1f, and the content is disabled while loading.
            InteractiveScreenContent(
                innerPadding = PaddingValues(0.dp),
                alpha = remember { mutableStateOf(1f) },
                viewModel = viewModel,
                enabled = !isLoading,
                accountSettingsUiFlow = viewModel.accountSettingsUiFlow.collectAsState(),
                calendarMonthUiFlow = viewModel.longWeekendsUiFlow.collectAsState(),
            )
        }
    }
}

/**
 * The home tab: the first commit's home screen, fed from the main and calendar view models, with the
 * print banner and the more-info entries below its sections, and the loading indicator over it.
 */
@Composable
private fun HomeTab(
    isLoading: Boolean,
    printBannerState: Boolean,
    onPrintBannerClick: () -> Unit,
    onInteractiveCalendarClick: (MainScreenActionItem, Int, Int, Int) -> Unit,
    onMoreInfoClicked: (MoreInfo, String) -> Unit,
) {
    // The activity's own view model, which holds the more-info entries and the home lists.
    var context = LocalContext.current
    // LocalContext can be a ContextWrapper around the activity, so base contexts are unwrapped
    // until a ComponentActivity turns up. If the chain ends without one, the cast on the next line
    // throws a ClassCastException.
    while (context !is ComponentActivity && context is ContextWrapper) context = context.baseContext
    // Passing the activity as the owner gives the same Main2ViewModel the activity uses, not a new
    // one per back stack entry.
    val mainViewModel: Main2ViewModel = hiltViewModel(context as ComponentActivity)
    // Scoped to the home entry, so the shown month survives recompositions while the entry stays
    // on the back stack.
    val calendarViewModel: Interactive2ViewModel = hiltViewModel()
    val navigator = mainViewModel.navigator
    val moreInfoList by mainViewModel.moreInfoList.collectAsState()
    // Remembered without keys, so the language code and locale are read once per time HomeTab
    // enters composition. A change while it is shown is not picked up.
    val languageCode = remember { mainViewModel.dataManager.getLanguageCode() }
    val locale = remember { mainViewModel.dataManager.getLocale() }
    // The flow is remembered so that collectAsState does not subscribe to a new flow on each
    // recomposition. The value is null until the first emission, and below that counts as default
    // AccountSettings with every section visible.
    val accountSettings by remember { mainViewModel.dataManager.getAccountSettingsFlow() }.collectAsState(initial = null)
    val settings by calendarViewModel.accountSettingsUiFlow.collectAsState()
    val monthState by calendarViewModel.calendarMonthUiFlow.collectAsState()
    val notes by mainViewModel.upcomingNotes.collectAsState()
    val birthdays by mainViewModel.upcomingBirthdays.collectAsState()
    // The events list starts empty and is filled on the flow's first emission.
    val events by mainViewModel.upcomingEvents.collectAsState(initial = emptyList())
    val festivals by mainViewModel.upcomingFestivals.collectAsState()
    val calendarPermissionGranted by mainViewModel.calendarPermissionGranted.collectAsState()
    // Keyed on Unit, so this runs once each time the home tab enters composition, such as on
    // returning to it. It checks the permission first, then loads birthdays, then notes and
    // festivals.
    LaunchedEffect(Unit) {
        navigator?.checkCalendarPermission()
        mainViewModel.loadUpcomingBirthdays()
        mainViewModel.loadUpcomingNotesAndFestivals()
    }
    // This is null while the month state is anything other than CalendarMonth. In that case the
    // title falls back to the loading string and both month arrows are hidden.
    val navigation = (monthState as? InteractiveUiState.CalendarMonth)?.navigation
    // Captured once and remembered, so the today label and openToday keep the day on which the tab
    // was composed.
    val today = remember { Calendar.getInstance() }
    // The month is 1-based here: openToday adds 1 to Calendar.MONTH, so for the fifth of March it
    // calls openDay(year, 3, 5).
    val openDay = { year: Int, month: Int, day: Int -> onInteractiveCalendarClick(MainScreenActionItem.INTERACTIVE_CALENDAR, year, month, day) }
    val openToday = { openDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)) }
    Box(modifier = Modifier.fillMaxSize()) {
        // Every optional banner except the print banner is passed false, with its callback still
        // wired. The trailing lambda fills the screen's extra content slot.
        CalendarHomeScreen(
            showNewVersion = false,
            onAppUpdateClick = { navigator?.openPlayStore() },
            onAppUpdateDismiss = {},
            showCalendarDataUpdate = false,
            onUpdateCalendarDataClick = { mainViewModel.onDrawerItemClick(MenuItem.SETTINGS) },
            onUpdateCalendarDataDismiss = {},
            showReferralPrompt = false,
            referralInfo = null,
            onReferralPromptClick = { navigator?.openReferral() },
            onReferralPromptDismiss = {},
            showNotificationPermission = false,
            onRequestNotificationPermissionClick = { navigator?.requestNotificationPermission() },
            onRequestNotificationPermissionDismiss = {},
            showReminderIntro = false,
            onSetupReminderClick = { navigator?.openReminderSettings() },
            onSetupReminderDismiss = {},
            showRamadanSchedule = false,
            onRamadanScheduleBannerClick = {},
            showRamadanPrint = false,
            onRamadanPrintBannerClick = {},
            showDiscoverBanner = false,
            onDiscoverBannerClick = { navigator?.showDiscover() },
            showPrintBanner = printBannerState,
            onGenericPrintBannerClick = onPrintBannerClick,
            homePageQuickAccessList = emptyList(),
            onQuickAccessClick = {},
            calendarCellItemList = (monthState as? InteractiveUiState.CalendarMonth)?.month?.cells.orEmpty(),
            calendarCellItemContent = { item, _ -> item.calCell?.takeIf { it.day > 0 }?.let { openDay(it.year, it.month, it.day) } },
            firstDayOfWeek = settings.calendarFirstDayOfWeek,
            accountSettings = accountSettings ?: AccountSettings(),
            todayLabel = SimpleDateFormat("EEE, d MMM yyyy", locale).format(today.time),
            onTodayClick = openToday,
            calendarMonthTitle = navigation?.let { SimpleDateFormat("MMMM yyyy", locale).format(GregorianCalendar(it.year, it.month - 1, 1).time) }
                ?: stringResource(R.string.loading),
            previousMonthIcon = navigation?.takeIf { it.hasPrevious }?.previousLabel,
            nextMonthIcon = navigation?.takeIf { it.hasNext }?.nextLabel,
            onPrevMonthButtonClick = { calendarViewModel.showPreviousMonth() },
            onNextMonthButtonClick = { calendarViewModel.showNextMonth() },
            // The month alone, through the calendar route without a day.
            onViewCalendarClick = {
                val year = navigation?.year ?: today.get(Calendar.YEAR)
                val month = navigation?.month ?: (today.get(Calendar.MONTH) + 1)
                mainViewModel.navControllerNavigator.navController?.navigate("${Screen.Calendar.route}/$year/$month")
            },
            upcomingNotesVisible = accountSettings?.showNotesView ?: true,
            upcomingNotes = notes,
            onNotesClick = { navigator?.openNotes(it) },
            onViewAllNotesClick = { mainViewModel.onDrawerItemClick(MenuItem.NOTES) },
            upcomingBirthdaysVisible = accountSettings?.showBirthdayView ?: true,
            upcomingBirthdays = birthdays,
            onBirthdayClick = { navigator?.openBirthdays() },
            onViewAllBirthdaysClick = { navigator?.openBirthdays() },
            upcomingEventsVisible = accountSettings?.showPersonalEventsView ?: true,
            upcomingEvents = events,
            onEventClick = { navigator?.openCalendarEvent(it) },
            onEventSourceSettingsClick = { navigator?.showCalendarSelectionDialog() },
            onViewAllEventsClick = { navigator?.openCalendarEvents() },
            showCalendarPermissionRequest = !calendarPermissionGranted,
            onRequestCalendarPermissionClick = { PermissionDialogs.requestCalendarPermission(context, LoadCalendarEventsCallback(mainViewModel)) },
            upcomingFestivalsVisible = accountSettings?.showFestivalsView ?: true,
            upcomingFestivals = festivals,
            onFestivalClick = { navigator?.openHoliday(it) },
            onViewAllFestivalsClick = { navigator?.openHolidays() },
            countryFlavor = "thailand",
            targetAudienceFlavor = "chinese",
            languageCode = languageCode,
            locale = locale,
            showExpandDrawer = false,
            onCalendarMonthLaunchedEffect = {},
            expandDrawer = {},
        ) {
            // Each more-info entry becomes a full-width row in list order. Because clickable comes
            // before padding, the padded area is part of the tap target.
            moreInfoList.forEach { moreInfo ->
                Text(
                    text = moreInfoTitle(moreInfo, languageCode),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onMoreInfoClicked(moreInfo, languageCode) }
                        .padding(16.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                )
            }
        }
        // Drawn after the home screen in the Box, so it is centered on top of the content.
        if (isLoading) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}

/** The entry's title in the app language, English when it has none. */
private fun moreInfoTitle(moreInfo: MoreInfo, languageCode: String): String = when {
    // The match is on the prefix, so "zh-TW" and "zh" both pick titleZh. When the chosen title is
    // null, the elvis falls back to titleEn, as does any unmatched code.
    languageCode.startsWith("ms") -> moreInfo.titleMs
    languageCode.startsWith("zh") -> moreInfo.titleZh
    languageCode.startsWith("fr") -> moreInfo.titleFr
    else -> null
} ?: moreInfo.titleEn
