package app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import android.os.Looper
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The calendar data version check of the data manager the app's Hilt graph builds. */
@RunWith(RobolectricTestRunner::class)
class CalendarDataVersionTest {

    @Test
    fun bundledDataWhoseVersionTheCheckAnswersAreNotOutdated() {
        val dataManager = Robolectric.buildActivity(Main2Activity::class.java).setup().use { it.get().mainViewModel.dataManager }
        // no archive was downloaded, and Remote Config answers the bundled version (its defaults)
        // off the main thread, as the app's worker runs it: Remote Config answers its listener on the main looper
        val outdated = Executors.newSingleThreadExecutor().submit<Boolean> { runBlocking { dataManager.isCalendarDataOutdated() } }
        while (!outdated.isDone) shadowOf(Looper.getMainLooper()).idle()
        assertFalse(outdated.get())
    }
}
