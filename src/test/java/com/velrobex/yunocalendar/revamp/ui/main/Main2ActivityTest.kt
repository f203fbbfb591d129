/*
 * Runs the main activity under an Android Compose rule and checks the drawer and settings entries,
 * the permission and rating prompts, a push-message start, the top bar's back arrow and the ad
 * flag of a cached profile. Auto-advance is switched off before each test, so awaitText and
 * clickText move the main clock themselves and drain the main looper so dialogs can appear.
 * Dialogs are read through ShadowDialog, which several tests reset first so that an earlier dialog
 * cannot answer. Some tests build further activities with Robolectric alongside the rule's own.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.compose.ui.semantics.SemanticsActions
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.ui.calendarevents.CalendarEventsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The main screen as the launcher opens it: its drawer, settings entries, prompts and title bar. */
// Native graphics gives these Compose tests a sandbox of their own, free of the screens other test classes leave open.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Main2ActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<Main2Activity>()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    // The frames are advanced by hand, so an endless animation (a loading indicator) doesn't keep the test waiting.
    @Before
    fun advanceFramesByHand() {
        rule.mainClock.autoAdvance = false
    }

    /**
     * Polls for up to ten seconds, advancing 100 ms of frame time per round, and returns without
     * failing; the lookup that follows reports a missing node.
     */
    private fun awaitText(text: String) {
        val deadline = System.currentTimeMillis() + 10_000
        while (rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < deadline) {
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    /**
     * Clicks the first node with the resource's text, then advances one simulated second and
     * drains the main looper, so that navigation, started activities or dialogs have settled
     * before the caller checks them.
     */
    private fun clickText(resId: Int) {
        awaitText(context.getString(resId))
        rule.onAllNodesWithText(context.getString(resId)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        rule.mainClock.advanceTimeBy(1_000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns null when there is no dialog or the latest one has no standard message view.
     */
    private fun latestDialogMessage(): String? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun plannerEntryWithCalendarAccessOpensTheEventsScreen() {
        // Granted before the click, so the entry finds calendar access already given.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        clickText(R.string.calendar_events)
        assertEquals(CalendarEventsActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun plannerEntryWithCalendarAccessDeniedShowsTheDenialMessage() {
        // Reset first, so latestDialogMessage can only report a dialog that this test brings up.
        ShadowDialog.reset()
        val activity = rule.activity
        // what the drawer's Planner entry runs (the entry itself is clicked in the test above)
        activity.openCalendarEvents()
        // The request the activity made is answered with a denial for every permission it named.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // startsWith is used because the message may continue after the general denial text;
        // orEmpty turns a missing dialog into a plain failure.
        assertTrue(latestDialogMessage().orEmpty().startsWith(context.getString(R.string.ncutils_permission_denied_general)))
    }

    @Test
    fun drawerOffersRateWhichOpensTheRatingDialog() {
        ShadowDialog.reset()
        clickText(R.string.rate)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun settingsRestoreEntryAnswersNoPurchaseFound() {
        clickText(R.string.action_settings)
        // Both clicks wait for their text, so the restore entry is clicked only once the settings
        // page shows it.
        clickText(R.string.restore_purchase)
        assertEquals(context.getString(R.string.restore_purchase_no_purchase_found), latestDialogMessage())
    }

    @Test
    fun settingsRegionEntryOpensThePickerOfTheRegions() {
        clickText(R.string.action_settings)
        ShadowDialog.reset()
        clickText(R.string.select_region)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker should have one list row per entry of the regions array resource.
        assertEquals(context.resources.getStringArray(R.array.array_regions_include_all).size, picker.listView.adapter.count)
    }

    @Test
    fun settingsHeaderLongClickOpensTheTestOnlyConsumeDialog() {
        clickText(R.string.action_settings)
        ShadowDialog.reset()
        // The header is waited for first, because onNodeWithText does not wait for a node to
        // appear.
        awaitText(context.getString(R.string.account_header_sign_in_label))
        rule.onNodeWithText(context.getString(R.string.account_header_sign_in_label)).performTouchInput { longClick() }
        rule.mainClock.advanceTimeBy(1_000)
        assertEquals("Current ShouldShowAds: YES", latestDialogMessage())
    }

    @Test
    fun ratingPromptShowsAtTheEighthStartOfTheMainScreen() {
        // A stored 7 makes this start the eighth; commit writes the value before the activity is
        // built.
        context.getSharedPreferences("rating_dialog", Context.MODE_PRIVATE).edit().putInt("launch_count", 7).commit()
        ShadowDialog.reset()
        Robolectric.buildActivity(Main2Activity::class.java).setup().use {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(context.getString(R.string.rate), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        }
    }

    @Test
    fun aPushMessageLaunchShowsTheMessageAndStillRunsTheStartWork() {
        val prefs = context.getSharedPreferences("rating_dialog", Context.MODE_PRIVATE)
        // 3 stays below the count at which the test above expects the prompt, so the only dialog
        // expected here is the push message's.
        prefs.edit().putInt("launch_count", 3).commit()
        // The title and body extras make this a push-message start; the body is expected as the
        // dialog's message.
        val push = Intent(context, Main2Activity::class.java).putExtra("title", "Hello").putExtra("body", "News")
        Robolectric.buildActivity(Main2Activity::class.java, push).setup().use {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("News", latestDialogMessage())
            // the start is counted towards the rating prompt, as on any other start
            assertEquals(4, prefs.getInt("launch_count", 0))
        }
    }

    @Test
    fun topBarArrowOnTheYearsTabGoesBackToTheMonth() {
        // Waits until the view-all text shows before the tab is switched.
        awaitText(context.getString(R.string.view_all))
        rule.onNodeWithContentDescription(context.getString(R.string.years)).performSemanticsAction(SemanticsActions.OnClick)
        rule.mainClock.advanceTimeBy(1_000)
        // the top bar's arrow: the first button of its row
        val arrow = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.left >= 0f && it.config.getOrNull(SemanticsProperties.Role) == Role.Button }
            .minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        // The arrow is taken as the topmost, then leftmost, clickable Button-role node with a
        // non-negative left edge; matching its semantics id clicks exactly that node.
        rule.onNode(SemanticsMatcher("the arrow") { it.id == arrow.id }).performSemanticsAction(SemanticsActions.OnClick)
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithContentDescription(context.getString(R.string.month)).assertIsSelected()
    }

    @Test
    fun mainScreenShowsNoActionBarAboveItsOwnTopBar() {
        assertNull(rule.activity.supportActionBar)
    }

    @Test
    fun adFreeDaysOfTheCachedProfileMeanNoAdsOnTheMainScreen() {
        val dataManager = rule.activity.mainViewModel.dataManager
        // A cached profile with showAds false; the loop below waits up to five seconds for it to
        // reach the cache.
        runBlocking { dataManager.updateUserProfile(UserProfile(name = "Ann", email = "ann@example.com", showAds = false)) }
        val deadline = System.currentTimeMillis() + 5_000
        while (dataManager.getCachedUserProfile() == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // A new activity, built once the profile is cached, so it starts with that profile
        // present.
        Robolectric.buildActivity(Main2Activity::class.java).setup().use { controller ->
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(controller.get().mainViewModel.printBannerState.value)
        }
    }
}
