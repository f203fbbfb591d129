package com.velrobex.yunocalendar.revamp.ui.registration

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.OnlineServer
import com.velrobex.yunocalendar.revamp.ui.verifyaccount.VerifyAccountActivity
import databinding.RegistrationBinding
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    @get:Rule
    val online = OnlineServer()

    @Test
    fun opensAndRegistersThenAsksForThePin() {
        val activity = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        val binding = activity.binding as RegistrationBinding
        binding.editTextEmail.setText("bo@example.com")
        binding.editTextPassword.setText("s3cret!")
        binding.editTextConfirmPassword.setText("s3cret!")
        binding.editTextName.setText("Bo Tan")
        activity.viewModel.setBirthday(GregorianCalendar(1991, 2, 4).time, false)
        binding.buttonRegister.performClick()

        val deadline = System.currentTimeMillis() + 10_000
        var next = shadowOf(activity).nextStartedActivity
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            next = shadowOf(activity).nextStartedActivity
        }
        assertEquals(VerifyAccountActivity::class.java.name, next!!.component!!.className)
        assertNotNull(online.server.lastMailedPin("bo@example.com"))
    }
}
