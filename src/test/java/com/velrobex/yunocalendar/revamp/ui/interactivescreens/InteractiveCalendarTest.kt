/*
 * Drives the main activity's Compose month calendar under Robolectric and reads the month cells
 * the data manager produces for a region-wide view. monthCells collects the first emission of
 * loadMonthData for checks on grid layout and events. openMonth navigates to a month route and
 * waits for it to render before text nodes are queried or clicked. Settings saved through the data
 * manager before a month loads change what that load returns, and OneEventCalendarProvider answers
 * calendar queries with one fixed event.
 */
package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import app.data.DataManager
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** The month calendar of the main screen (route calendar/{year}/{month}) as a user sees it. */
// Native graphics gives these Compose tests a sandbox of their own, free of the screens other test classes leave open.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InteractiveCalendarTest {

    @get:Rule
    val composeRule = createAndroidComposeRule<Main2Activity>()

    /**
     * A getter, so each use reaches the current activity's view model instead of holding a
     * reference taken before the rule launched the activity.
     */
    private val dataManager: DataManager get() = composeRule.activity.mainViewModel.dataManager

    private fun monthCells(year: Int, month: Int) = runBlocking {
        // Takes only the first value of the flow for the region-wide key, under a 30-second
        // timeout; if nothing is emitted, the test fails with a timeout exception.
        withTimeout(30_000) { dataManager.loadMonthData(year, month, Region.regionStringKeyToRegion(Region.KEY_ALL)).first() }
    }

    private fun openMonth(year: Int, month: Int) {
        // Navigation has to run on the UI thread. The wait then looks for any node containing the
        // year, and waitForIdle lets recomposition settle before the caller queries nodes.
        composeRule.runOnUiThread { composeRule.activity.navControllerNavigator.navController?.navigate("calendar/$year/$month") }
        composeRule.waitUntil(30_000) { composeRule.onAllNodesWithText("$year", substring = true).fetchSemanticsNodes().isNotEmpty() }
        composeRule.waitForIdle()
    }

    @Test
    fun monthGridStartsUnderTheFirstDaysWeekdayAndShowsEveryDay() {
        val december = monthCells(2026, 12)
        // Two leading blanks plus 31 days make 33 cells, and the 35 cells fill five rows of seven.
        assertEquals(35, december.size)
        assertEquals(listOf(CalCell.VIEW_TYPE_EMPTY, CalCell.VIEW_TYPE_EMPTY), december.take(2).map { it.calCell.type })
        assertEquals(1, december[2].calCell.day) // a Tuesday under Sunday-first columns
        // Day 31 sits at index 2 + 31 − 1 = 32.
        assertEquals(31, december[32].calCell.day)
        val april = monthCells(2026, 4)
        assertEquals(1, april[3].calCell.day) // a Wednesday
        // Day 30 sits at index 3 + 30 − 1 = 32, again within five rows.
        assertEquals(30, april[32].calCell.day)

        // A saved Monday start shifts every column by one, moving the Tuesday 1st from index 2 to
        // index 1, which shows that loadMonthData reads the saved setting on each load.
        runBlocking { dataManager.saveAccountSettings(AccountSettings().apply { calendarFirstDayOfWeek = Calendar.MONDAY }) }
        assertEquals(1, monthCells(2026, 12)[1].calCell.day)
    }

    @Test
    fun festivalNamesShowInTheGridWithoutFestivalImages() {
        // Saved before the month opens, so the first render already shows festival names without
        // images.
        runBlocking { dataManager.saveAccountSettings(AccountSettings().apply { enableCalendarFestivalImage = false }) }
        openMonth(2026, 12)
        composeRule.onNodeWithText("Constitution Day").assertExists()
    }

    @Test
    fun tappingADayOpensItsDetails() {
        openMonth(2026, 12)
        composeRule.onAllNodesWithText("15").onFirst().performClick() // the grid comes before the zodiac ages
        // The long date text appearing confirms that the tap opened the details of the 15th.
        composeRule.waitUntil(30_000) {
            composeRule.onAllNodesWithText("December 15, 2026", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun monthShowsItsZodiacSignsAndASignOpensItsCard() {
        openMonth(2026, 12)
        // The zodiac section renders after the grid, so the test waits for a Horse label before
        // checking its years.
        composeRule.waitUntil(30_000) { composeRule.onAllNodesWithText("Horse").fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText("2014").assertExists() // the horse's birth years
        // performScrollTo brings the first Horse label on screen before the click; once its card
        // opens, a second Horse node is expected, two in all.
        composeRule.onAllNodesWithText("Horse").onFirst().performScrollTo().performClick()
        composeRule.waitForIdle()
        composeRule.onAllNodesWithText("Horse").assertCountEquals(2)
    }

    /**
     * The fixed 411 by 891 dp screen gives the zodiac cards a known width for the line and size
     * checks.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun zodiacCardsShowEachYearAndItsAgeWholeOnOneLine() {
        openMonth(2026, 12)
        composeRule.waitUntil(30_000) { composeRule.onAllNodesWithText("Rat").fetchSemanticsNodes().isNotEmpty() }
        // The expected ages are one more than the year difference, 2026 − 2020 + 1 = 7 and 2026 −
        // 1984 + 1 = 43; the leading space in " 7" is part of that node's exact text.
        for (text in listOf("2020", " 7", "1984", "43")) { // the Rat's years and ages
            val layout = mutableListOf<TextLayoutResult>()
            // The unmerged tree reaches the text node itself, and the GetTextLayoutResult action
            // appends that node's layout to the list.
            composeRule.onNodeWithText(text, useUnmergedTree = true).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
            with(layout.single()) { // whole on one line, at a size that can be read
                // Each assertion names its text so that a failure shows which year or age broke;
                // fitting means one line, a right edge within the laid-out width and a font size
                // value of at least 8.
                assertEquals(text, 1, lineCount)
                assertTrue(text, getLineRight(0) <= size.width)
                assertTrue(text, layoutInput.style.fontSize.value >= 8f)
            }
        }
    }

    @Test
    fun aDeviceEventMarksItsDayCell() {
        // The permission is granted and the provider registered under the calendar authority
        // before any load, so the data manager's calendar query reaches OneEventCalendarProvider.
        shadowOf(composeRule.activity.application).grantPermissions(Manifest.permission.READ_CALENDAR)
        Robolectric.setupContentProvider(OneEventCalendarProvider::class.java, CalendarContract.AUTHORITY)
        runBlocking {
            dataManager.saveAccountSettings(AccountSettings().apply { enablePersonalEventIcon = true })
            // Account 7 is marked as selected by the user, and together with the enabled
            // personal-event setting, the test expects this to bring the provider's event into the
            // month.
            dataManager.saveCalendarAccounts(listOf(NcCalendarAccount(7, "me", "local", "Mine", "700", "me", true, 0).apply { isSelectedByUser = true }))
        }
        val december = monthCells(2026, 12)
        // single fails if no cell matches the 10th of December, and also if more than one cell
        // does.
        val tenth = december.single { it.calCell.month == 12 && it.calCell.day == 10 }
        assertEquals(listOf("Dentist"), tenth.calendarEventList.map { it.title })
        // The identity check !== leaves out only this exact cell, so every other cell, blank ones
        // included, must have no events.
        assertTrue(december.filter { it !== tenth }.all { it.calendarEventList.isEmpty() })
    }

    /** A device calendar holding one event on 10 December 2026 in calendar 7. */
    class OneEventCalendarProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the uri, selection and sort order and answers every query with the same one-row
         * cursor. Values are placed by position, so they line up only with the projection's
         * columns in the order the caller requests them.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            val start = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 10, 9, 0, 0) }.timeInMillis
            // The event lasts one hour, which is 3,600,000 ms.
            val end = start + 3_600_000
            // 7L ties the row to calendar 7, matching the saved account; start and end are
            // repeated in the last four positions.
            cursor.addRow(arrayOf<Any?>(1L, 0L, "Dentist", "", "", 0, 0, null, null, null, null, null, 7L, start, end, start, end))
            return cursor
        }
        /**
         * Only query serves these tests; the type and write methods return null or zero changed
         * rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
