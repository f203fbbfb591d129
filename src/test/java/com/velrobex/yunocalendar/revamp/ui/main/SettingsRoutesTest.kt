/*
 * Opens the calendar and home settings routes in Main2Activity, clicks rows by their English
 * labels, and reads the stored AccountSettings back through the data manager. Reads are polled
 * because the store writes off the main thread. storedSettingsWhen serves the first two tests and
 * returns its last read even when the condition never held, so the asserts after it decide pass or
 * fail. A third test points both backup calls at file URIs whose stream throws on every write and
 * expects the error toast for each.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import com.velrobex.thailandcalendar.chinese.R
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The settings' calendar and home-screen entries open their routes in the main screen, and what is chosen there is stored. */
// Native graphics gives these Compose tests a sandbox of their own, free of the screens other test classes leave open.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsRoutesTest {

    /**
     * The rule launches Main2Activity before each test and gives access to both the activity and
     * its Compose tree.
     */
    @get:Rule
    val rule = createAndroidComposeRule<Main2Activity>()

    @Test
    fun calendarSettingsStoreTheFirstDayOfWeekAndTheLayout() {
        rule.runOnUiThread { rule.activity.openCalendarSettings() }
        // Rows are matched by literal English text, so these tests need the default English
        // locale.
        rule.onNodeWithText("First day of the week").performClick()
        rule.onNodeWithText("Monday").performClick()
        rule.onNodeWithText("Calendar layout").performClick()
        rule.onNodeWithText("Vertical").performClick()
        // The wait keys on style 2, which the Vertical pick is expected to store; the first-day
        // value is only read after that.
        val settings = storedSettingsWhen { it.calendarStyle == 2 }
        assertEquals(Calendar.MONDAY, settings.calendarFirstDayOfWeek)
        assertEquals(2, settings.calendarStyle)
    }

    @Test
    fun homeSettingsHideTheUpcomingNotes() {
        rule.runOnUiThread { rule.activity.openHomeSettings() }
        rule.onNodeWithText("Upcoming notes").performClick()
        // showNotesView is nullable: the wait needs exactly false, and the !! fails the test if it
        // is still null after five seconds.
        assertFalse(storedSettingsWhen { it.showNotesView == false }.showNotesView!!)
    }

    @Test
    fun backupsToStorageThatFailsShowTheErrorInsteadOfSuccess() {
        val context = rule.activity.applicationContext
        // storage that takes no bytes, as a full disk does
        val full = object : OutputStream() {
            // write(Int) is OutputStream's only abstract method and the array overloads fall back
            // to it, so every write fails.
            override fun write(b: Int) = throw IOException("No space left on device")
        }
        val notes = Uri.fromFile(File(context.filesDir, "notes.csv"))
        val birthdays = Uri.fromFile(File(context.filesDir, "birthdays.csv"))
        // Robolectric's content resolver hands this stream out for both URIs, so the backups never
        // reach real files.
        for (uri in listOf(notes, birthdays)) shadowOf(context.contentResolver).registerOutputStream(uri, full)

        // Each backup is a lambda so that both run through the same toast wait and assertion.
        for (backup in listOf({ rule.activity.mainViewModel.backupNotesTo(notes) }, { rule.activity.mainViewModel.backupBirthdaysTo(birthdays) })) {
            // Resetting first keeps the earlier backup's toast from ending this round's wait.
            ShadowToast.reset()
            rule.runOnUiThread { backup() }
            val deadline = System.currentTimeMillis() + 5_000
            // Polls up to five seconds for the first toast; if none appears the loop simply ends
            // and the assert below compares against no text.
            while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < deadline) {
                rule.waitForIdle()
                Thread.sleep(50)
            }
            // Only the latest toast is compared, so a success toast shown after the error would
            // fail the test.
            assertEquals(context.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast())
        }
    }

    /** The stored settings once [done] holds (the store writes off the main thread), or after five seconds. */
    private fun storedSettingsWhen(done: (AccountSettings) -> Boolean): AccountSettings {
        val deadline = System.currentTimeMillis() + 5_000
        while (true) {
            rule.waitForIdle()
            // Each round idles the main looper, then reads the settings afresh inside runBlocking.
            val settings = runBlocking { rule.activity.mainViewModel.dataManager.getAccountSettings() }
            // Either way the fresh read is returned, so a condition that never held still yields
            // the last stored values.
            if (done(settings) || System.currentTimeMillis() > deadline) return settings
            Thread.sleep(50)
        }
    }
}
