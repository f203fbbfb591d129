/*
 * Fills the e-mail login form with credentials the local server rejects, taps login, and checks
 * that the server's error text reaches the status view while the form stays visible. Robolectric
 * builds the screen through Hilt, and the OnlineServer rule supplies the server.
 */
package com.velrobex.yunocalendar.revamp.ui.loginemail

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.databinding.LoginEmailBinding
import backend.OnlineServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The e-mail login screen as Hilt builds it, signing in against the server replacement at 127.0.0.1:8080. */
@RunWith(RobolectricTestRunner::class)
class LoginEmailActivityTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule
    val online = OnlineServer()

    @Test
    fun aWrongSignInShowsTheServersErrorOverTheForm() {
        val activity = Robolectric.buildActivity(LoginEmailActivity::class.java).setup().get()
        // The activity exposes its binding, so the fields are set and read through it rather than
        // by id lookups.
        val binding = activity.viewDataBinding as LoginEmailBinding
        binding.editTextEmail.setText("nobody@example.com")
        binding.editTextPassword.setText("wrong-one")
        binding.buttonLogin.performClick()

        val model = activity.loginEmailViewModel
        val deadline = System.currentTimeMillis() + 10_000
        // Drains the main looper every 20 ms until isProgress reads true or ten seconds pass,
        // giving the request and its callbacks a chance to run.
        while (!model.isProgress.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Pushes pending data-binding changes into the views, which binding would otherwise apply
        // on a later frame.
        binding.executePendingBindings()

        assertEquals("The e-mail address or password is wrong.", binding.textViewStatus.text.toString())
        // The content must stay VISIBLE, so the error appears over the form rather than replacing
        // it.
        assertEquals(View.VISIBLE, binding.scrollViewContent.visibility)
    }
}
