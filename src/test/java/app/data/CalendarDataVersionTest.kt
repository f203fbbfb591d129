package app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The calendar data version check of the data manager the app's Hilt graph builds. */
@RunWith(RobolectricTestRunner::class)
class CalendarDataVersionTest {

    @Test
    fun bundledDataWhoseVersionTheCheckAnswersAreNotOutdated() {
        val dataManager = Robolectric.buildActivity(Main2Activity::class.java).setup().use { it.get().mainViewModel.dataManager }
        // no archive was downloaded, and Remote Config answers the bundled version (its defaults)
        assertFalse(runBlocking { dataManager.isCalendarDataOutdated() })
    }
}
