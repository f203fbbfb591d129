/*
 * Opens AlmanacActivity at a date given as yyyyMMdd and finds each day's LunarDisplayFragment by
 * its DATE argument in yyyy_MM_dd form. One test waits for each page's day text, then pages one
 * forward and two back, checking both the text and the adapter's calendar at the current item. The
 * other opens a details dialog from a day page, recreates the activity, and compares the restored
 * dialog's title and detail contents with the first one's.
 */
package com.velrobex.yunocalendar.revamp.ui.almanac

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.almanac.lunar.LunarDisplayFragment
import com.velrobex.yunocalendar.revamp.ui.almanac.details.AlmanacDetailsDialogFragment
import com.velrobex.thailandcalendar.chinese.R
import java.time.Duration
import java.util.Calendar
import pager.LunarDisplayPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The almanac opened at a day far from today, paged to the days around it. */
@RunWith(RobolectricTestRunner::class)
class AlmanacActivityTest {

    /**
     * Advances the main looper's clock by half a second, running every task due within that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Null while no fragment for that date exists, such as a page the ViewPager has not created
     * yet.
     */
    private fun page(activity: AlmanacActivity, date: String): LunarDisplayFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<LunarDisplayFragment>().firstOrNull { it.arguments?.getString("DATE") == date }

    /** The day of month the page of [date] (yyyy_MM_dd) shows, once its almanac reading is loaded. */
    private fun dayShown(activity: AlmanacActivity, date: String): String? {
        // Up to 50 passes, each idling the looper for 500 ms and sleeping 100 ms. A null or empty
        // text means the page or its reading is not there yet, so the loop keeps waiting and
        // returns null only after the last pass.
        repeat(50) {
            idle()
            val text = page(activity, date)?.view?.findViewById<TextView>(R.id.text_view_solar_day_text)?.text?.toString()
            if (!text.isNullOrEmpty()) return text
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun opensAtTheGivenDayAndPagesToTheNextAndPreviousDays() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AlmanacActivity::class.java).putExtra("date", "20260413")
        val activity = Robolectric.buildActivity(AlmanacActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val currentDay = { (pager.adapter as LunarDisplayPagerAdapter).calendars[pager.currentItem].get(Calendar.DAY_OF_MONTH) }
        assertEquals("13", dayShown(activity, "2026_04_13"))
        assertEquals(13, currentDay())

        // One page forward from the opening day must show the next day, and two back from there
        // lands on the day before the opening day.
        pager.currentItem = pager.currentItem + 1
        assertEquals("14", dayShown(activity, "2026_04_14"))
        assertEquals(14, currentDay())
        pager.currentItem = pager.currentItem - 2
        assertEquals("12", dayShown(activity, "2026_04_12"))
    }

    @Test
    fun aDetailsDialogKeepsItsTextsWhenTheScreenIsRotated() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AlmanacActivity::class.java).putExtra("date", "20260413")
        val screen = Robolectric.buildActivity(AlmanacActivity::class.java, intent).setup()
        assertEquals("13", dayShown(screen.get(), "2026_04_13"))
        val day = page(screen.get(), "2026_04_13")!!
        day.requireView().findViewById<TextView>(R.id.text_view_fetus_god_text).performClick()
        idle()
        // Kept so its texts can be compared with the dialog found after the activity is rebuilt.
        val shown = day.childFragmentManager.findFragmentByTag("almanac_details") as AlmanacDetailsDialogFragment

        // recreate destroys and rebuilds the activity with its saved state, so the dialog is
        // looked up again under the same tag in the new day page's child fragment manager.
        screen.recreate()
        idle()
        val restored = page(screen.get(), "2026_04_13")!!.childFragmentManager.findFragmentByTag("almanac_details") as AlmanacDetailsDialogFragment
        // Requiring a non-empty first title keeps the equality below from passing on two empty
        // titles.
        assertTrue(shown.title.isNotEmpty())
        assertEquals(shown.title, restored.title)
        assertEquals(shown.details.map { it.content }, restored.details.map { it.content })
    }
}
