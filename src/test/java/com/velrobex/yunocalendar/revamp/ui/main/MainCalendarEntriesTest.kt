/*
 * Builds one main activity per test, because JUnit creates a new instance for each test method.
 * The tests use that activity's data manager directly for a day's Tong Sheng, the bundled long
 * weekends and the drawer's solar terms entry. The Tong Sheng test drives a fresh details view
 * model and polls its state, draining the main looper, until it reaches Success or twenty seconds
 * pass.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.os.Looper
import app.drawer.MenuItem
import app.model.CalendarCellItem
import com.velrobex.yunocalendar.revamp.ui.calendarcelldetails.CalendarCellDetailsComposeViewModel
import com.velrobex.yunocalendar.revamp.ui.calendarcelldetails.TongShengUiState
import com.velrobex.yunocalendar.revamp.ui.solarterm.SolarTermsActivity
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the main screen reaches besides the month grid: a day's Tong Sheng, the long weekends, the solar terms. */
@RunWith(RobolectricTestRunner::class)
class MainCalendarEntriesTest {

    private val main = Robolectric.buildActivity(Main2Activity::class.java).setup().get()

    @Test
    fun tongShengListsActivitiesByName() {
        val dataManager = main.mainViewModel.dataManager
        // A separate view model over the same data manager; nothing on the activity's screen is
        // involved.
        val model = CalendarCellDetailsComposeViewModel(dataManager)
        // Month 11 is December, since GregorianCalendar counts months from zero.
        val cell = runBlocking { dataManager.getCalCell(GregorianCalendar(2026, 11, 15)) }
        model.onShowTongShengClick(CalendarCellItem(cell))
        val deadline = System.currentTimeMillis() + 20_000
        while (model.tongShengUiState.value !is TongShengUiState.Success && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The cast fails if the state never reached Success before the deadline.
        val tongSheng = (model.tongShengUiState.value as TongShengUiState.Success).tongSheng
        val names = tongSheng.favourableActivities + tongSheng.unfavourableActivities
        assertTrue(names.isNotEmpty())
        // Each name must be non-blank and not made only of digits; the list is printed if the
        // check fails.
        assertTrue(names.toString(), names.none { it.isBlank() || it.all(Char::isDigit) })
    }

    @Test
    fun longWeekendsOfTheBundledYearsLoad() {
        val dataManager = main.mainViewModel.dataManager
        val year = runBlocking { dataManager.getSolnoLixYear(2026, dataManager.getDataVersion(), false) }
        // single requires exactly one long weekend with that name in the fourth month entry.
        val songkran = year.solnoLixMonths[3].longWeekends.single { it.holidayName == "Songkran Festival" }
        assertEquals(listOf(11, 12, 13, 14, 15), songkran.solnoLixDayArrayList.map { it.day })
        assertEquals(listOf(1, 1, 0, 0, 0), songkran.solnoLixDayArrayList.map { it.type })
        // 2027 is only loaded, and the test fails if loading it throws.
        runBlocking { dataManager.getSolnoLixYear(2027, dataManager.getDataVersion(), false) }
    }

    @Test
    fun drawerOpensTheSolarTerms() {
        assertTrue(main.mainViewModel.drawerItems.value.contains(MenuItem.SOLAR_TERMS))
        main.mainViewModel.onDrawerItemClick(MenuItem.SOLAR_TERMS)
        // The drawer click starts the activity, and Robolectric records it rather than launching
        // it.
        assertEquals(SolarTermsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
