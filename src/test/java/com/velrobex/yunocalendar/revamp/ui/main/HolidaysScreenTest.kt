package com.velrobex.yunocalendar.revamp.ui.main

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// Native graphics gives these Compose tests a sandbox of their own, free of the screens other test classes leave open.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HolidaysScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<Main2Activity>()

    @Test
    fun theDatedHolidayRouteOpensTheListAtThatHoliday() {
        // The main screen may show endless progress animations: frames advance only as the test asks.
        compose.mainClock.autoAdvance = false
        compose.runOnUiThread {
            compose.activity.mainViewModel.navControllerNavigator.navController!!.navigate("holidays/2026/20260819")
        }
        compose.waitUntil(10_000) { compose.mainClock.advanceTimeByFrame(); compose.onAllNodesWithText("Qixi Festival").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Qixi Festival").assertIsDisplayed()
    }
}
