/*
 * Registers, verifies and signs in an account through the data manager against the OnlineServer
 * rule's server. It then opens AccountActivity and waits until the view model is no longer busy.
 * It checks that four action rows, one more text view and the access-token field all hold text,
 * and that a click on the second row starts ChangePasswordActivity.
 */
package com.velrobex.yunocalendar.revamp.ui.account

import android.content.Context
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.databinding.AccountDeleteBinding
import backend.OnlineServer
import com.velrobex.yunocalendar.job.WorkerEntryPoint
import com.velrobex.yunocalendar.revamp.ui.changepassword.ChangePasswordActivity
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account screen's action rows, for a user signed in against the server replacement at 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner::class)
class AccountActivityRowsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule
    val online = OnlineServer()

    @Test
    fun theRowsHaveWordsAndThePasswordRowOpensChangePassword() {
        val dataManager = WorkerEntryPoint.dataManager(context)
        runBlocking {
            dataManager.registerAccount("Ann", "Lee", "ann@example.com", "s3cret!", GregorianCalendar(1990, 4, 17).time)
            // The verification PIN is read back from the server, so sign-up completes without any
            // mail being delivered.
            dataManager.verifyUserEmail("ann@example.com", online.server.lastMailedPin("ann@example.com"))
            assertNull(dataManager.loginWithEmailPassword("ann@example.com", "s3cret!").error)
        }
        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, and each pass runs the main looper's queued tasks and then
        // sleeps so background work can post back. The loop ends as soon as isBusy is false.
        while (activity.accountViewModel.isBusy.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val binding = activity.viewDataBinding as AccountDeleteBinding
        // Applies binding updates still pending, so the views hold the loaded values before they
        // are read.
        binding.executePendingBindings()

        // These are the generated names of bound views that have no id, and the first child of
        // each row is expected to be its label.
        val rows = listOf<LinearLayout>(binding.mboundView8, binding.mboundView12, binding.mboundView14, binding.mboundView15)
        rows.forEach { assertTrue((it.getChildAt(0) as TextView).text.isNotBlank()) }
        assertTrue(binding.mboundView16.text.isNotBlank())
        assertTrue(binding.accessTokenInput.text.isNotBlank())
        binding.mboundView12.performClick()
        assertEquals(ChangePasswordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
