/*
 * Seeds the data through a short-lived main activity, then launches a new one with
 * ActivityScenario and checks what the home tab shows and where its entries lead. The empty
 * compose rule finds nodes in whatever activity the scenario launches. Because auto-advance is
 * off, awaitText moves the main clock 100 ms at a time between short real sleeps, which gives
 * background loads real time to finish.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velrobex.thailandcalendar.chinese.R
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import prefs.PreferenceUtils
import screens.Screen

/** The main screen's home tab, as the launcher opens it, with a note for today, a birthday tomorrow and the calendar data's festivals. */
// Native graphics gives these Compose tests a sandbox of their own, free of the screens other test classes leave open.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTabTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Polls for up to ten seconds and returns quietly on timeout; the lookup that follows reports
     * the failure.
     */
    private fun awaitText(text: String) {
        val deadline = System.currentTimeMillis() + 10_000
        while (rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < deadline) {
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTodaysNoteTomorrowsBirthdayAndTheNextFestivalWhichOpensTheHolidays() {
        PreferenceUtils.putBoolean(context, "HasMigratedToCalendarNotesRoomData", true)
        // use closes the controller once its data manager is read, so only the scenario below
        // shows the home tab.
        val dataManager = Robolectric.buildActivity(Main2Activity::class.java).setup().use { it.get().mainViewModel.dataManager }
        val festival = runBlocking {
            dataManager.saveCalendarNotes(Calendar.getInstance(), "Dentist at ten", false)
            // One day ahead and thirty years back, so the birthday falls on tomorrow's day and
            // month.
            dataManager.saveBirthday(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); add(Calendar.YEAR, -30) }, "Ann")
            dataManager.getUpcomingFestivals().first()
        }
        // Takes the label in the app's language, compared ignoring case, or else the first label;
        // the test then waits for exactly this text.
        val festivalTitle = (festival.festLabels.firstOrNull { it.localeName.equals(dataManager.getLanguageCode(), ignoreCase = true) }
            ?: festival.festLabels.first()).title

        // The frames are advanced by hand, so an endless animation (a loading indicator) doesn't keep the test waiting.
        rule.mainClock.autoAdvance = false
        ActivityScenario.launch(Main2Activity::class.java).use { scenario ->
            awaitText("Dentist at ten")
            awaitText("Ann")
            // onFirst is used because the tomorrow label can appear on several nodes; assertExists
            // fails when none does.
            rule.onAllNodesWithText(context.getString(R.string.calendar_cell_details_tomorrow)).onFirst().assertExists()
            awaitText(festivalTitle)

            // the festivals section is the home screen's last; the month grid above may name the festival too
            rule.onAllNodesWithText(festivalTitle).onLast().performSemanticsAction(SemanticsActions.OnClick)
            // One simulated second lets the navigation finish before the route is read.
            rule.mainClock.advanceTimeBy(1_000)
            scenario.onActivity { activity ->
                val route = activity.mainViewModel.navControllerNavigator.navController?.currentDestination?.route
                // The route doubles as the failure message; startsWith lets the holiday route
                // carry arguments after its base.
                assertTrue(route, route?.startsWith(Screen.Holidays.route) == true)
            }
        }
    }

    @Test
    fun printBannerReadsAtItsLargestSizeAndViewCalendarOpensTheMonthAlone() {
        rule.mainClock.autoAdvance = false
        ActivityScenario.launch(Main2Activity::class.java).use { scenario ->
            val viewCalendar = context.getString(R.string.view_calendar)
            awaitText(viewCalendar)
            val banner = mutableListOf<TextLayoutResult>()
            rule.onAllNodesWithText(context.getString(R.string.generic_print_banner_label)).onFirst()
                .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(banner) }
            // single fails unless exactly one layout result was collected; only the number of the
            // font size is compared, not its unit.
            assertEquals(14f, banner.single().layoutInput.style.fontSize.value)

            rule.onAllNodesWithText(viewCalendar).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            rule.mainClock.advanceTimeBy(1_000)
            scenario.onActivity { activity ->
                val route = activity.mainViewModel.navControllerNavigator.navController?.currentDestination?.route
                // currentDestination reports the full pattern, placeholders included.
                assertEquals("${Screen.Calendar.route}/{year}/{data}", route)
            }
            // fetchSemanticsNodes reads the tree at once without waiting, so this checks the
            // screen as it stands one second after the click.
            assertTrue(rule.onAllNodesWithText(context.getString(R.string.almanac)).fetchSemanticsNodes().isEmpty())
        }
    }
}
