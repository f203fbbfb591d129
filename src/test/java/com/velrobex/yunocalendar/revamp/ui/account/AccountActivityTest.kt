/*
 * Signs an account up and in with the data manager taken from a LoginEmailActivity's view model.
 * It then opens AccountActivity, waits until the view model is no longer busy, and checks the
 * name, email and birth date the bound views show.
 */
package com.velrobex.yunocalendar.revamp.ui.account

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.databinding.AccountDeleteBinding
import backend.OnlineServer
import com.velrobex.yunocalendar.revamp.ui.loginemail.LoginEmailActivity
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account screen as Hilt builds it, for a user signed in against the server replacement at 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule
    val online = OnlineServer()

    @Test
    fun showsTheSignedInProfile() {
        // signs up and in through the app's data manager, as the login screens do
        val dataManager = Robolectric.buildActivity(LoginEmailActivity::class.java).setup().get()
            .loginEmailViewModel.dataManager
        runBlocking {
            // GregorianCalendar months start at zero, so month 4 is May, and the birth date later
            // reads with month 05.
            dataManager.registerAccount("Ann", "Lee", "ann@example.com", "s3cret!", GregorianCalendar(1990, 4, 17).time)
            dataManager.verifyUserEmail("ann@example.com", online.server.lastMailedPin("ann@example.com"))
            assertNull(dataManager.loginWithEmailPassword("ann@example.com", "s3cret!").error)
        }

        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val model = activity.accountViewModel
        val deadline = System.currentTimeMillis() + 10_000
        // Gives the screen up to ten seconds to load the profile. On timeout the loop just stops,
        // and the assertions report whatever is shown.
        while (model.isBusy.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val binding = activity.viewDataBinding as AccountDeleteBinding
        binding.executePendingBindings()

        // The expected name is first and last name joined by one space, and the date reads as
        // yyyy-MM-dd.
        assertEquals("Ann Lee", binding.mboundView5.text.toString())
        assertEquals("ann@example.com", binding.mboundView3.text.toString())
        assertEquals("1990-05-17", binding.mboundView7.text.toString())
    }
}
