/*
 * Builds the main navigation and screen shell in Compose. MainNavHost maps each route to a screen,
 * and its home route shows MainScaffold, which wraps the tab content in a modal drawer, a top bar
 * and a bottom bar. Destination-change listeners pass the current route into Main2ViewModel. The
 * view model's flows (title, region label, drawer items, discover flags, exit flag) in turn decide
 * what the bars show. Tab switches go through navigateIfDifferent, which keeps one saved stack per
 * tab. When the exit flag is set, AboutAppScreen replaces the whole shell and back finishes the
 * activity.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.MainScreenActionItem
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.model.MoreInfo
import com.velrobex.yunocalendar.revamp.ui.calendarsettings.CalendarSettingsScreen
import events.Birthday
import events.CalendarEvent
import kotlinx.coroutines.launch
import screens.Screen
import state.MainAppState
import state.MainDestinationListener
import tabs.MainTab
import tabs.TabDestination
import app.ui.theme.ThemedSurface as AppTheme
import theme.appBarColor
import theme.defaultButtonElevation
import theme.onAppBarColor
import app.calendar.AutoResizeText
import app.calendar.FontSizeRange

/**
 * Hosts every screen reachable from the main activity in one NavHost that starts at
 * Screen.Home.route, and passes the caller's click callbacks to the screens that raise them. The
 * default appState creates its own nav controller and registers MainDestinationListener on it. It
 * also remembers a MainAppState keyed on the controller, scope, window size class and user. A new
 * user or size class therefore gives a new state object around the same controller.
 */
@Composable
fun MainNavHost(
    mainViewModel: Main2ViewModel,
    accountSettingsPreferencesDataStore: DataStore<Preferences>,
    reminderUserPreferencesDataStore: DataStore<Preferences>,
    isLoading: Boolean,
    onPrintBannerClick: () -> Unit,
    onReminderSettingsClick: () -> Unit,
    onBirthdayClick: (Birthday) -> Unit,
    onAlmanacClick: (String) -> Unit,
    onEventClick: (CalendarEvent) -> Unit,
    onMoreInfoClicked: (MoreInfo, String) -> Unit,
    onFindFlightClick: (String) -> Unit,
    onAddCalendarEventClick: (String) -> Unit,
    onRequestCalendarPermissionClick: () -> Unit,
    onRegionTextClicked: (Region) -> Unit,
    windowSizeClass: WindowSizeClass,
    user: YunoUser?,
    appState: MainAppState = run {
        // This scope is tied to this composition, so coroutines launched through MainAppState are
        // cancelled when the host leaves composition.
        val coroutineScope = rememberCoroutineScope()
        val navController = rememberNavController()
        // Keyed on the controller, so the shared listener is added once per controller and removed
        // in onDispose when the host leaves composition or the controller changes. Without
        // onDispose the listener would stay attached to a controller that is no longer shown.
        DisposableEffect(navController) {
            navController.addOnDestinationChangedListener(MainDestinationListener)
            onDispose { navController.removeOnDestinationChangedListener(MainDestinationListener) }
        }
        remember(navController, coroutineScope, windowSizeClass, user) {
            MainAppState(navController, coroutineScope, windowSizeClass, user)
        }
    },
    finishActivity: () -> Unit,
) {
    // Every route below uses the controller held by appState, so a caller that supplies its own
    // appState also decides which controller this host drives.
    val navController = appState.navController
    // Recomposes this function whenever the top back stack entry changes. Before the graph has an
    // entry, the route falls back to Home.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route ?: Screen.Home.route
    // Resolves the screen for the current route; the result is not used
    when {
        currentRoute.startsWith(Screen.Calendar.route) -> Screen.Calendar
        currentRoute.startsWith(Screen.Discover.route) -> Screen.Discover
        else -> Screen::class.sealedSubclasses
            .firstOrNull { it.objectInstance?.route == currentRoute }
            ?.objectInstance
    }
    // Reassigned on every recomposition, so the view model's navigator always targets the
    // controller this host is currently using, even after appState is rebuilt.
    mainViewModel.navControllerNavigator.navController = navController
    NavHost(
        navController = navController,
        startDestination = Screen.Home.route,
        modifier = Modifier.fillMaxSize(),
    ) {
        // The calendar callback ignores its MainScreenActionItem and builds a route with three
        // trailing segments. For example, year 2024, month 3 and day 15 give "<Calendar
        // route>/2024/3/15". That matches the dayOfMonth route, not the two-segment one, and the
        // month lands in the placeholder named data.
        composable(Screen.Home.route) {
            // No navController is passed here, so MainScaffold falls back to its own default
            // controller. Its tabs and top-bar back button therefore act on that inner controller,
            // not on this host's controller.
            MainScaffold(
                mainViewModel = mainViewModel,
                isLoading = isLoading,
                onPrintBannerClick = onPrintBannerClick,
                onInteractiveCalendarClick = { _, year, month, dayOfMonth ->
                    navController.navigate("${Screen.Calendar.route}/$year/$month/$dayOfMonth")
                },
                onMoreInfoClicked = onMoreInfoClicked,
                finishActivity = finishActivity,
            )
        }
        // Calendar route without a day. year and data have no declared type, so they arrive as
        // strings, and CalendarScreen reads them from backStackEntry.
        composable("${Screen.Calendar.route}/{year}/{data}") { backStackEntry ->
            CalendarScreen(
                mainViewModel = mainViewModel,
                navController = navController,
                backStackEntry = backStackEntry,
                isLoading = isLoading,
                onReminderSettingsClick = onReminderSettingsClick,
                onBirthdayClick = onBirthdayClick,
                onAlmanacClick = onAlmanacClick,
                onEventClick = onEventClick,
                onFindFlightClick = onFindFlightClick,
                onAddCalendarEventClick = onAddCalendarEventClick,
                onRequestCalendarPermissionClick = onRequestCalendarPermissionClick,
                onRegionTextClicked = onRegionTextClicked,
            )
        }
        // Same screen as the two-segment calendar route, but dayOfMonth is declared IntType, while
        // year and data stay strings.
        composable(
            "${Screen.Calendar.route}/{year}/{data}/{dayOfMonth}",
            arguments = listOf(navArgument("dayOfMonth") { type = NavType.IntType }),
        ) { backStackEntry ->
            CalendarScreen(
                mainViewModel = mainViewModel,
                navController = navController,
                backStackEntry = backStackEntry,
                isLoading = isLoading,
                onReminderSettingsClick = onReminderSettingsClick,
                onBirthdayClick = onBirthdayClick,
                onAlmanacClick = onAlmanacClick,
                onEventClick = onEventClick,
                onFindFlightClick = onFindFlightClick,
                onAddCalendarEventClick = onAddCalendarEventClick,
                onRequestCalendarPermissionClick = onRequestCalendarPermissionClick,
                onRegionTextClicked = onRegionTextClicked,
            )
        }
        composable(Screen.Discover.route) {
            DiscoverScreen(mainViewModel = mainViewModel, navController = navController)
        }
        // Events is registered both with and without a trailing date segment, and both forms show
        // the same EventsScreen, which reads whichever arguments are present.
        composable("${Screen.Events.route}/{year}") { backStackEntry ->
            EventsScreen(mainViewModel = mainViewModel, navController = navController, backStackEntry = backStackEntry)
        }
        composable("${Screen.Events.route}/{year}/{date}") { backStackEntry ->
            EventsScreen(mainViewModel = mainViewModel, navController = navController, backStackEntry = backStackEntry)
        }
        // Holidays follows the same pattern as Events: a year-only form and a year-plus-date form,
        // both rendering HolidaysScreen.
        composable("${Screen.Holidays.route}/{year}") { backStackEntry ->
            HolidaysScreen(mainViewModel = mainViewModel, navController = navController, backStackEntry = backStackEntry)
        }
        composable("${Screen.Holidays.route}/{year}/{date}") { backStackEntry ->
            HolidaysScreen(mainViewModel = mainViewModel, navController = navController, backStackEntry = backStackEntry)
        }
        // Notes has only the year-plus-date form, so navigating with the year alone does not match
        // any route here.
        composable("${Screen.Notes.route}/{year}/{date}") { backStackEntry ->
            NotesDayScreen(mainViewModel = mainViewModel, backStackEntry = backStackEntry, onReminderSettingsClick = onReminderSettingsClick)
        }
        composable(Screen.Birthdays.route) {
            BirthdaysScreen(mainViewModel = mainViewModel)
        }
        // message is an optional, nullable query parameter. Navigating to the bare Reminders route
        // matches this entry with message null. RemindersScreen also receives appState, which no
        // other screen here gets.
        composable(
            "${Screen.Reminders.route}?message={message}",
            arguments = listOf(navArgument("message") {
                type = NavType.StringType
                nullable = true
            }),
        ) { backStackEntry ->
            RemindersScreen(
                mainViewModel = mainViewModel,
                reminderUserPreferencesDataStore = reminderUserPreferencesDataStore,
                appState = appState,
                navController = navController,
                message = backStackEntry.arguments?.getString("message"),
            )
        }
        composable(Screen.AccountSettings.route) {
            AccountSettingsScreen(
                accountSettingsPreferencesDataStore = accountSettingsPreferencesDataStore,
                mainViewModel = mainViewModel,
                navController = navController,
            )
        }
        // The back action pops this host's controller directly, and view-model effects go through
        // mainViewModel.navigator rather than a nav controller.
        composable(Screen.CalendarSettings.route) {
            CalendarSettingsScreen(
                onBackClick = { navController.popBackStack() },
                accountSettingsPreferencesDataStore = accountSettingsPreferencesDataStore,
                onEffect = mainViewModel.navigator,
            )
        }
        composable(Screen.HomeSettings.route) {
            HomeSettingsScreen(
                accountSettingsPreferencesDataStore = accountSettingsPreferencesDataStore,
                navController = navController,
            )
        }
        composable(Screen.ReminderSettings.route) {
            ReminderSettingsScreen(
                reminderUserPreferencesDataStore = reminderUserPreferencesDataStore,
                mainViewModel = mainViewModel,
                navController = navController,
            )
        }
        composable(Screen.Account.route) {
            AccountScreen(
                accountSettingsPreferencesDataStore = accountSettingsPreferencesDataStore,
                mainViewModel = mainViewModel,
                navController = navController,
            )
        }
    }
}

/**
 * Home shell: a drawer, top bar, bottom tab bar and tab content, all driven by state collected
 * from mainViewModel. The default navController is a fresh controller, separate from
 * MainNavHost's, so tab routes, the back arrow and the destination listener below all refer to it.
 * When the exit flag is set, the shell gives way to AboutAppScreen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScaffold(
    mainViewModel: Main2ViewModel,
    navController: NavHostController = rememberNavController(),
    isLoading: Boolean,
    onPrintBannerClick: () -> Unit,
    onInteractiveCalendarClick: (MainScreenActionItem, Int, Int, Int) -> Unit,
    onMoreInfoClicked: (MoreInfo, String) -> Unit,
    finishActivity: () -> Unit,
) {
    AppTheme {
        // Only HOME and YEARS get bar items. BottomNavigationBar still shows the bar on any
        // MainTab route, so a route of another tab would show a bar with no item selected.
        val tabs = remember { listOf(MainTab.HOME, MainTab.YEARS) }
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        // Starts false, so the drawer cannot be swiped open until the listener reports a
        // destination whose route is "home". It turns off again on every other route.
        var gesturesEnabled by remember { mutableStateOf(false) }
        // Starts as "home" so the back arrow is hidden and the back handler is active before the
        // first destination event. Both checks compare against the literal "home".
        var currentRoute by remember { mutableStateOf("home") }
        // Re-evaluated on each recomposition, since currentValue is observable state. While the
        // drawer is open the controller stops consuming system back, so the BackHandler below
        // closes the drawer instead of popping a screen.
        navController.enableOnBackPressed(drawerState.currentValue == DrawerValue.Closed)
        // Keyed on both objects, so replacing either one removes the old listener and installs a
        // new one. Each destination change updates the local route, drawer gestures and the view
        // model together.
        DisposableEffect(navController, mainViewModel) {
            val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                currentRoute = destination.route ?: "home"
                gesturesEnabled = destination.route == "home"
                mainViewModel.onDestinationChanged(destination.route)
            }
            navController.addOnDestinationChangedListener(listener)
            onDispose { navController.removeOnDestinationChangedListener(listener) }
        }
        // The values collected without an initial value are StateFlows. regionLabel and
        // currentUser are collected from plain Flows, so they start as null until their first
        // emission.
        val toolbarTitle by mainViewModel.toolbarTitle.collectAsState()
        val printBannerState by mainViewModel.printBannerState.collectAsState()
        val regionLabel by mainViewModel.regionLabel.collectAsState(initial = null)
        val currentUser by mainViewModel.currentUser.collectAsState(initial = null)
        val drawerItems by mainViewModel.drawerItems.collectAsState()
        val showDiscoverInfo by mainViewModel.showDiscoverInfo.collectAsState()
        val showDiscoverSearch by mainViewModel.showDiscoverSearch.collectAsState()
        val showExitScreen by mainViewModel.showExitScreen.collectAsState()
        val regionAdditionalInfo by mainViewModel.regionAdditionalInfo.collectAsState()
        // The exit flag swaps the entire shell, including its back handler, for AboutAppScreen, so
        // only one of the two BackHandlers is ever composed.
        if (!showExitScreen) {
            // Active only when the drawer is open or the route is "home". On other routes this
            // handler is disabled, and back falls to the inner nav controller, which is enabled
            // while the drawer is closed. With the drawer closed on home,
            // mainViewModel.onBackPressed decides the outcome.
            BackHandler(enabled = drawerState.currentValue == DrawerValue.Open || currentRoute == "home") {
                if (drawerState.isOpen) {
                    scope.launch { drawerState.close() }
                } else {
                    mainViewModel.onBackPressed()
                }
            }
            // Closing is launched but not awaited, so the view model's click handler runs at once
            // while the drawer is still animating shut.
            val drawerScope = rememberCoroutineScope()
            ModalNavigationDrawer(
                drawerContent = {
                    MainDrawerContent(
                        user = currentUser,
                        items = drawerItems,
                        onItemClick = { item ->
                            drawerScope.launch { drawerState.close() }
                            mainViewModel.onDrawerItemClick(item)
                        },
                        onHeaderClick = {
                            drawerScope.launch { drawerState.close() }
                            mainViewModel.onDrawerHeaderClick()
                        },
                    )
                },
                drawerState = drawerState,
                gesturesEnabled = gesturesEnabled,
            ) {
                // The back arrow appears on every route except "home" and pops the inner
                // controller. Region, discover and schedule actions are forwarded to the view
                // model without any local state.
                Scaffold(
                    topBar = {
                        MainTopBar(
                            title = toolbarTitle,
                            onToolbarTitleClick = { mainViewModel.onToolbarTitleClick() },
                            showBackButton = currentRoute != "home",
                            onNavigationIconClick = { navController.popBackStack() },
                            regionLabel = regionLabel,
                            showDiscover = showDiscoverInfo,
                            showSearch = showDiscoverSearch,
                            onRegionLabelClick = { mainViewModel.onRegionLabelClick() },
                            onDiscoverInfoClick = { mainViewModel.onDiscoverInfoClick() },
                            onDiscoverSearchClick = { mainViewModel.onDiscoverSearchClick() },
                            regionAdditionalInfoName = regionAdditionalInfo?.name,
                            onRegionAdditionalInfoClick = { mainViewModel.onRegionAdditionalInfoClick() },
                        )
                    },
                    bottomBar = {
                        BottomNavigationBar(
                            navController = navController,
                            tabs = tabs,
                            onNavigate = { destination -> navigateIfDifferent(navController, destination.route) },
                        )
                    },
                ) { innerPadding ->
                    MainTabsContent(
                        navController = navController,
                        modifier = Modifier.padding(innerPadding),
                        isLoading = isLoading,
                        printBannerState = printBannerState,
                        onPrintBannerClick = onPrintBannerClick,
                        onInteractiveCalendarClick = onInteractiveCalendarClick,
                        onMoreInfoClicked = onMoreInfoClicked,
                        finishActivity = finishActivity,
                    )
                }
            }
        } else {
            // On the exit screen, back always finishes the activity, whether or not the drawer was
            // open before.
            BackHandler(enabled = true) { finishActivity() }
            AboutAppScreen(
                onContinueClick = { mainViewModel.onExitContinueClick() },
                onSettingsClick = { mainViewModel.onExitSettingsClick() },
                onWebsiteClick = { mainViewModel.onExitWebsiteClick() },
            )
        }
    }
}

/**
 * Navigates to route only when it differs from the current destination. An empty back stack counts
 * as the home tab's route, so asking for home then does nothing. Navigation pops back to the
 * graph's start destination, leaving the start destination itself on the stack, and saves the
 * popped entries' state. launchSingleTop avoids a duplicate top entry, and restoreState brings
 * back that tab's saved stack. For example, going Home → Years → Home returns to Home's previous
 * scroll and sub-screens.
 */
fun navigateIfDifferent(navController: NavHostController, route: String) {
    val currentRoute = navController.currentBackStackEntry?.destination?.route
        ?: MainTab.HOME.destination.route
    if (route != currentRoute) {
        navController.navigate(route) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }
}

/**
 * Draws the tab bar from the controller's current route. The bar shows only on MainTab routes, and
 * an item is selected when its route equals the current one. Items have icons but no label slot,
 * so no text is shown. Clicking the selected tab does nothing. Both the bar and
 * navigateIfDifferent compare routes, so a repeated tap never reaches navigate.
 */
@Composable
fun BottomNavigationBar(
    navController: NavController,
    tabs: List<MainTab>,
    onNavigate: (TabDestination) -> Unit,
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route ?: MainTab.HOME.destination.route
    // Remembered without keys, because the enum's routes cannot change while this composable is
    // alive.
    val tabRoutes = remember { MainTab.values().map { it.destination.route } }
    // The bar is shown only on the tab destinations
    if (tabRoutes.contains(currentRoute)) {
        // The height is fixed at 64 dp. Container and content both use appBarColor, and the item
        // colors below set the visible icon and text colors.
        NavigationBar(
            modifier = Modifier.height(64.dp),
            containerColor = appBarColor(),
            contentColor = appBarColor(),
        ) {
            tabs.forEach { tab ->
                val selected = currentRoute == tab.destination.route
                // Selected items use the full app-bar foreground color over the resource indicator
                // color. Unselected ones use the same color at ContentAlpha.medium.
                val indicatorColor = colorResource(id = R.color.light_primary_color)
                val colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = onAppBarColor(),
                    selectedTextColor = onAppBarColor(),
                    indicatorColor = indicatorColor,
                    unselectedIconColor = onAppBarColor().copy(alpha = ContentAlpha.medium),
                    unselectedTextColor = onAppBarColor().copy(alpha = ContentAlpha.medium),
                )
                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        if (currentRoute != tab.destination.route) {
                            onNavigate(tab.destination)
                        }
                    },
                    icon = {
                        Icon(
                            painter = painterResource(id = tab.icon),
                            contentDescription = stringResource(id = tab.title),
                        )
                    },
                    alwaysShowLabel = false,
                    colors = colors,
                )
            }
        }
    }
}

/**
 * Rail form of BottomNavigationBar, with the same route checks, visibility rule and click guard.
 * Unlike the bar it passes a label, and with alwaysShowLabel false that label appears only on the
 * selected item.
 */
@Composable
fun NavigationRailBar(
    navController: NavController,
    tabs: List<MainTab>,
    onNavigate: (TabDestination) -> Unit,
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route ?: MainTab.HOME.destination.route
    val tabRoutes = remember { MainTab.values().map { it.destination.route } }
    // The rail is shown only on the tab destinations
    if (tabRoutes.contains(currentRoute)) {
        NavigationRail(
            containerColor = appBarColor(),
            contentColor = appBarColor(),
        ) {
            tabs.forEach { tab ->
                val selected = currentRoute == tab.destination.route
                val indicatorColor = colorResource(id = R.color.light_primary_color)
                val colors = NavigationRailItemDefaults.colors(
                    selectedIconColor = onAppBarColor(),
                    selectedTextColor = onAppBarColor(),
                    indicatorColor = indicatorColor,
                    unselectedIconColor = onAppBarColor().copy(alpha = ContentAlpha.medium),
                    unselectedTextColor = onAppBarColor().copy(alpha = ContentAlpha.medium),
                )
                NavigationRailItem(
                    selected = selected,
                    onClick = {
                        if (currentRoute != tab.destination.route) {
                            onNavigate(tab.destination)
                        }
                    },
                    icon = {
                        Icon(
                            painter = painterResource(id = tab.icon),
                            contentDescription = stringResource(id = tab.title),
                        )
                    },
                    label = { Text(text = stringResource(id = tab.title)) },
                    alwaysShowLabel = false,
                    colors = colors,
                )
            }
        }
    }
}

/**
 * Top app bar whose title, back arrow and actions are all chosen by the caller's flags. Actions
 * appear left to right as region label, info, search and schedule, each only when its value or
 * flag allows. Every click is passed straight to a callback, with no state kept here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainTopBar(
    title: String,
    onToolbarTitleClick: () -> Unit,
    showBackButton: Boolean,
    onNavigationIconClick: () -> Unit,
    regionLabel: String?,
    showDiscover: Boolean,
    showSearch: Boolean,
    onRegionLabelClick: () -> Unit,
    onDiscoverInfoClick: () -> Unit,
    onDiscoverSearchClick: () -> Unit,
    regionAdditionalInfoName: String? = null,
    onRegionAdditionalInfoClick: () -> Unit = {},
) {
    val colors = TopAppBarDefaults.topAppBarColors(containerColor = appBarColor())
    // The title shrinks from 20 sp toward 18 sp in 0.5 sp steps to fit on one line. The whole
    // title is clickable.
    TopAppBar(
        title = {
            AutoResizeText(
                modifier = Modifier.clickable { onToolbarTitleClick() },
                text = title,
                fontSizeRange = FontSizeRange(min = 18.sp, max = 20.sp, step = 0.5.sp),
                color = onAppBarColor(),
                maxLines = 1,
            )
        },
        navigationIcon = {
            if (showBackButton) {
                IconButton(onClick = onNavigationIconClick) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
            }
        },
        actions = {
            Row(
                modifier = Modifier.wrapContentWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null, empty or whitespace-only label hides the button. The check also
                // smart-casts regionLabel to non-null for Text.
                if (!regionLabel.isNullOrBlank()) {
                    TextButton(
                        onClick = onRegionLabelClick,
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        Text(text = regionLabel, color = onAppBarColor())
                    }
                }
                if (showDiscover) {
                    // These icons have no content description, so accessibility services read them
                    // as unlabeled buttons.
                    IconButton(onClick = onDiscoverInfoClick) {
                        Icon(imageVector = Icons.Outlined.Info, contentDescription = null)
                    }
                }
                if (showSearch) {
                    IconButton(onClick = onDiscoverSearchClick) {
                        Icon(imageVector = Icons.Filled.Search, contentDescription = null)
                    }
                }
                // The region's additional information (its schedules by zone), when the calendar data have it.
                if (regionAdditionalInfoName != null) {
                    // The additional-info name is used only as the icon's content description and
                    // is never shown as text.
                    IconButton(onClick = onRegionAdditionalInfoClick) {
                        Icon(imageVector = Icons.Outlined.Schedule, contentDescription = regionAdditionalInfoName)
                    }
                }
            }
        },
        colors = colors,
    )
}

/**
 * Exit screen with three buttons, all styled the same and each only forwarding its click. The
 * "pressed back again to exit" message is pinned to the bottom edge. The content column fills the
 * space above it and scrolls, so the buttons stay reachable on short screens.
 */
@Composable
fun AboutAppScreen(
    onContinueClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onWebsiteClick: () -> Unit,
) {
    // ConstraintLayout lets the column's height depend on where the bottom message sits, which a
    // plain Column could not express.
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (exitMessage, content) = createRefs()
        Text(
            text = stringResource(id = R.string.pressed_back_again_to_exit),
            modifier = Modifier
                .constrainAs(exitMessage) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(16.dp),
            color = colorResource(id = R.color.text_primary),
            textAlign = TextAlign.Center,
        )
        Column(
            modifier = Modifier
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    bottom.linkTo(exitMessage.top)
                    // fillToConstraints makes the column exactly as tall as the space between the
                    // parent top and the message top. Without it the column would wrap its content
                    // and could overlap the message.
                    height = Dimension.fillToConstraints
                }
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The top spacer and the 64 dp spacer at the end keep the first and last items clear
            // of the edges when the column scrolls.
            Spacer(modifier = Modifier.height(32.dp))
            Image(
                painter = painterResource(id = R.drawable.empty_cell_app_icon),
                contentDescription = "App Icon",
                modifier = Modifier.size(150.dp),
            )
            Text(
                text = stringResource(id = R.string.toolbar_app_name),
                modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 16.sp,
            )
            Button(
                onClick = onContinueClick,
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(id = R.color.button_day_night),
                    contentColor = colorResource(id = R.color.text_secondary),
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = defaultButtonElevation(),
                    pressedElevation = 0.dp,
                ),
            ) {
                // The three button labels are literal strings, unlike the message and app name,
                // which come from string resources.
                Text(text = "Continue")
            }
            Button(
                onClick = onSettingsClick,
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(id = R.color.button_day_night),
                    contentColor = colorResource(id = R.color.text_secondary),
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = defaultButtonElevation(),
                    pressedElevation = 0.dp,
                ),
            ) {
                Text(text = "Settings")
            }
            Button(
                onClick = onWebsiteClick,
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(id = R.color.button_day_night),
                    contentColor = colorResource(id = R.color.text_secondary),
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = defaultButtonElevation(),
                    pressedElevation = 0.dp,
                ),
            ) {
                Text(text = "Website")
            }
            Spacer(modifier = Modifier.height(64.dp))
        }
    }
}
