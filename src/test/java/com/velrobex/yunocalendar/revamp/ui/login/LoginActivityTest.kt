/*
 * Opens LoginActivity with the OnlineServer rule active. It checks that the login button has text,
 * that the registration button starts RegistrationActivity, and that Google sign-in with a preset
 * account ends with that account's profile cached by the data manager. The preset account lives in
 * a static field, so forgetTheAccount clears it after each test.
 */
package com.velrobex.yunocalendar.revamp.ui.login

import android.content.Context
import android.os.Looper
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import backend.OnlineServer
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.job.WorkerEntryPoint
import com.velrobex.yunocalendar.revamp.ui.registration.RegistrationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.GoogleSignInHelper

/** The login chooser: e-mail, Google sign-in (its stand-in) and registration, against the server replacement at 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule
    val online = OnlineServer()

    @After
    fun forgetTheAccount() {
        GoogleSignInHelper.signedInAccount = null
    }

    @Test
    fun theButtonsSayWhatTheyDoAndReachRegistrationAndGoogleSignIn() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(activity.findViewById<Button>(R.id.button_login).text.isNotBlank())

        activity.findViewById<Button>(R.id.button_registration).performClick()
        // Robolectric records started activities instead of launching them, and
        // nextStartedActivity returns the one the click requested.
        assertEquals(RegistrationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Preset before the click, so the sign-in flow finds an account without any user
        // interaction.
        GoogleSignInHelper.signedInAccount = GoogleSignInHelper.Account("g-1", "google-token", "gee@example.com", "Gee")
        activity.findViewById<Button>(R.id.button_google_sign_in).performClick()
        val dataManager = WorkerEntryPoint.dataManager(context)
        // Sign-in completes asynchronously, so the main looper is drained every 20 ms until a
        // profile is cached or ten seconds pass; a timeout then shows up as the assertion's
        // mismatch.
        val deadline = System.currentTimeMillis() + 10_000
        while (dataManager.getCachedUserProfile() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("gee@example.com", dataManager.getCachedUserProfile()?.email)
    }
}
