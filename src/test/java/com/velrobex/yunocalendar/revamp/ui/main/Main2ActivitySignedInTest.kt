/*
 * Runs the main activity with an account that is registered and logged in against the OnlineServer
 * rule's server, and reaches the data manager through WorkerEntryPoint. signIn registers, verifies
 * the e-mail with the PIN the server recorded, logs in and waits for a cached profile. waitFor
 * drains the main looper and sleeps until its condition holds or ten seconds pass. The tests cover
 * login into the account screen, sign-out, the profile's birthday, and a note and a birthday sent
 * up and fetched back.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.data.DataManager
import backend.OnlineServer
import com.velrobex.yunocalendar.job.WorkerEntryPoint
import com.velrobex.yunocalendar.revamp.ui.account.AccountActivity
import com.velrobex.yunocalendar.revamp.ui.login.LoginActivity
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.PreferenceUtils

/** The main screen with an account of the app's own e-mail login, against the server replacement at 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner::class)
class Main2ActivitySignedInTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so each use asks WorkerEntryPoint again rather than keeping one reference for the
     * whole test.
     */
    private val dataManager: DataManager get() = WorkerEntryPoint.dataManager(context)

    @get:Rule
    val online = OnlineServer()

    private fun signIn() {
        runBlocking {
            // GregorianCalendar counts months from zero, so 4 means May.
            dataManager.registerAccount("Ann", "Lee", "ann@example.com", "s3cret!", GregorianCalendar(1990, 4, 17).time)
            dataManager.verifyUserEmail("ann@example.com", online.server.lastMailedPin("ann@example.com"))
            // A non-null error fails the test here, rather than later as a profile that never
            // appears.
            assertNull(dataManager.loginWithEmailPassword("ann@example.com", "s3cret!").error)
        }
        waitFor { dataManager.getCachedUserProfile() != null }
    }

    /**
     * Returns quietly at the deadline; the assertion after it reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun afterTheLoginScreenTheMainScreenIsSignedInAndOpensTheAccount() {
        val activity = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        activity.openAccount()
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)

        signIn()
        // Hands back the login screen's OK result after signIn has already cached the profile.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, Intent())
        assertEquals("ann@example.com", activity.mainViewModel.currentUser.value?.email)
        activity.openAccount()
        assertEquals(AccountActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun signingOutForgetsTheProfile() {
        signIn()
        // Built after signIn, so this activity starts with the profile already cached.
        val activity = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        assertTrue(activity.isSignedIn(activity))

        runBlocking { dataManager.logout(null) }
        activity.loginViewModel.refreshLoginState()
        assertNull(dataManager.getCachedUserProfile())
        assertFalse(activity.isSignedIn(activity))
    }

    @Test
    fun theBirthdayIsSavedInTheProfilesForm() {
        signIn()
        val activity = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        var saved = false
        // Month 1 is February, so the profile is expected to hold 1992-02-03.
        activity.mainViewModel.saveBirthday(GregorianCalendar(1992, 1, 3)) { saved = true }
        waitFor { saved }

        assertEquals("1992-02-03", runBlocking { dataManager.getUserProfile() }.data?.strBirthday)
    }

    @Test
    fun aNoteAndABirthdaySavedWhileSignedInComeBackFromTheServer() {
        PreferenceUtils.putBoolean(context, "HasMigratedToCalendarNotesRoomData", true)
        signIn()
        val day = Calendar.getInstance()
        // Day 1 of the current month, in 1990.
        val birthday = GregorianCalendar(1990, day[Calendar.MONTH], 1)
        runBlocking {
            dataManager.saveCalendarNotes(day, "Dentist", true)
            dataManager.saveBirthday(birthday, "Mia")
        }
        // the signed-in main screen syncs when it starts
        Robolectric.buildActivity(Main2Activity::class.java).setup()
        // The test treats empty upload caches as the sign that the start-up sync has sent the note
        // and the birthday.
        waitFor { runBlocking { dataManager.getCalendarNotesUploadCaches().isEmpty() && dataManager.getBirthdays2().isEmpty() } }

        runBlocking {
            // refreshCalendarDay and syncCalendar run for the note's day and the birthday's date
            // before the activity starts again.
            dataManager.refreshCalendarDay(day)
            dataManager.syncCalendar(birthday)
        }
        Robolectric.buildActivity(Main2Activity::class.java).setup()
        // This start syncs again, and the loop waits until the note and at least one birthday read
        // back.
        waitFor { runBlocking { dataManager.syncCalendarDay(day).notes == "Dentist" && dataManager.getBirthdays().isNotEmpty() } }

        runBlocking {
            assertEquals("Dentist", dataManager.syncCalendarDay(day).notes)
            assertTrue(dataManager.getBirthdays().any { it.content == "Mia" })
        }
    }
}
