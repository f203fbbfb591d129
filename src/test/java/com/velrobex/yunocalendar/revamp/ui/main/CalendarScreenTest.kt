/*
 * Opens the main activity at a dated calendar route, clicks a festival's card on the day sheet,
 * confirms the dialog that follows and checks the calendar insert intent it starts. Frames advance
 * only inside the wait loop, so the route's content composes when the test moves the clock.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.content.DialogInterface
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Native graphics gives these Compose tests a sandbox of their own, free of the screens other test classes leave open.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalendarScreenTest {

    @get:Rule
    val compose = createAndroidComposeRule<Main2Activity>()

    @Test
    fun theDaySheetsFestivalCardAddsTheFestivalToTheDeviceCalendar() {
        // The main screen may show endless progress animations: frames advance only as the test asks.
        compose.mainClock.autoAdvance = false
        compose.runOnUiThread {
            compose.activity.mainViewModel.navControllerNavigator.navController!!.navigate("calendar/2026/2/17")
        }
        // Each poll moves one frame; waitUntil throws if the title has not composed within ten
        // seconds.
        compose.waitUntil(10_000) { compose.mainClock.advanceTimeByFrame(); compose.onAllNodesWithText("Chinese New Year").fetchSemanticsNodes().isNotEmpty() }
        // More than one node can carry the title, so the last one is clicked.
        compose.onAllNodesWithText("Chinese New Year").onLast().performClick()
        compose.waitForIdle()

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Robolectric records started activities instead of launching them, so the intent can be
        // read back here.
        val insert = shadowOf(compose.activity).nextStartedActivity
        assertEquals("android.intent.action.INSERT", insert.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.data)
        assertEquals("Chinese New Year", insert.getStringExtra("title"))
        // The expected value is midnight UTC of that day in epoch milliseconds; a missing extra
        // reads as 0 and fails the comparison.
        assertEquals(LocalDate.of(2026, 2, 17).atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli(), insert.getLongExtra("beginTime", 0))
    }
}
