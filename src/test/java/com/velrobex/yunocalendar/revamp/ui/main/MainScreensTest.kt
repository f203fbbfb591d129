/*
 * Builds a bare NavHostController with a Compose navigator and a two-route graph that starts at
 * home, so navigateIfDifferent can be checked without any activity. Navigating twice to the years
 * tab is expected to leave a single copy above home. Navigating home is expected to leave no entry
 * below it.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tabs.MainTab

@RunWith(RobolectricTestRunner::class)
class MainScreensTest {

    @Test
    fun switchingTabsStacksNoCopiesAndGoingHomeClearsTheTabs() {
        val navController = NavHostController(ApplicationProvider.getApplicationContext())
        navController.navigatorProvider.addNavigator(ComposeNavigator())
        navController.graph = navController.createGraph(startDestination = MainTab.HOME.destination.route) {
            composable(MainTab.HOME.destination.route) {}
            composable(MainTab.YEARS.destination.route) {}
        }

        navigateIfDifferent(navController, MainTab.YEARS.destination.route)
        // The repeated call must not push a second years entry, so home stays directly below it.
        navigateIfDifferent(navController, MainTab.YEARS.destination.route)
        assertEquals(MainTab.YEARS.destination.route, navController.currentDestination?.route)
        assertEquals(MainTab.HOME.destination.route, navController.previousBackStackEntry?.destination?.route)

        navigateIfDifferent(navController, MainTab.HOME.destination.route)
        assertEquals(MainTab.HOME.destination.route, navController.currentDestination?.route)
        // Home is the only entry left, so the years tab was removed rather than kept beneath it.
        assertNull(navController.previousBackStackEntry)
    }
}
