/*
 * Runs RegistrationActivity under Robolectric against the server the OnlineServer rule provides.
 * It fills the form through its data binding, presses Register and waits for the activity the
 * screen starts next. One test checks that this is VerifyAccountActivity and that the server
 * recorded a mailed pin for the address. The other verifies the account with that pin through the
 * activity's own data manager and checks that only the form's password signs in. Each test
 * registers its own address, so the pin lookups never mix.
 */
package com.velrobex.yunocalendar.revamp.ui.registration

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.OnlineServer
import com.velrobex.yunocalendar.revamp.ui.verifyaccount.VerifyAccountActivity
import databinding.RegistrationBinding
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The registration form as the manifest declares it, registering against the server replacement at 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner::class)
class RegistrationActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * A JUnit rule wrapping each test; its server property is what the pin lookups query.
     */
    @get:Rule
    val online = OnlineServer()

    /** Fills the form with [email] and the password s3cret!, presses Register and waits for the screen it opens. */
    private fun registerThroughTheForm(email: String): Pair<RegistrationActivity, Intent> {
        val activity = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        // The binding is cast to RegistrationBinding to reach the form's fields.
        val binding = activity.binding as RegistrationBinding
        binding.editTextEmail.setText(email)
        binding.editTextPassword.setText("s3cret!")
        binding.editTextConfirmPassword.setText("s3cret!")
        binding.editTextName.setText("Bo Tan")
        // The birthday is set through the view model rather than through a field.
        activity.viewModel.setBirthday(GregorianCalendar(1991, 2, 4).time, false)
        binding.buttonRegister.performClick()

        val deadline = System.currentTimeMillis() + 10_000
        var next = shadowOf(activity).nextStartedActivity
        // Idles the main looper between polls so the response can start the next activity, for at
        // most ten seconds; nextStartedActivity consumes the intent, so it is read once per round.
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            next = shadowOf(activity).nextStartedActivity
        }
        // The !! fails the test when no activity started before the deadline.
        return activity to next!!
    }

    @Test
    fun opensAndRegistersThenAsksForThePin() {
        val next = registerThroughTheForm("bo@example.com").second
        assertEquals(VerifyAccountActivity::class.java.name, next.component!!.className)
        assertNotNull(online.server.lastMailedPin("bo@example.com"))
    }

    @Test
    fun thePasswordChosenInTheFormIsTheOneThatSignsIn() = runBlocking {
        // The activity's data manager is reused, so verification and login go through the same
        // setup the form used.
        val dataManager = registerThroughTheForm("cy@example.com").first.viewModel.dataManager
        dataManager.verifyUserEmail("cy@example.com", online.server.lastMailedPin("cy@example.com"))
        // A wrong password must come back with an error, and the form's password with none.
        assertNotNull(dataManager.loginWithEmailPassword("cy@example.com", "other1!").error)
        assertNull(dataManager.loginWithEmailPassword("cy@example.com", "s3cret!").error)
    }
}
