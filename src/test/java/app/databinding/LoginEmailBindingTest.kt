/*
 * Inflates the email login layout through data binding in a bare AppCompatActivity, binds a
 * LoginEmailViewModel built on a proxy data manager, and checks that changes flow both ways: the
 * view model's progress flag toggles the login button and progress bar, and text typed into the
 * email field lands in the view model.
 */
package app.databinding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.data.DataManager
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.loginemail.LoginEmailViewModel
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric so real views, layouts and resources are available.
 */
@RunWith(RobolectricTestRunner::class)
class LoginEmailBindingTest {

    /** The layout only needs the view model's string lookup from its data manager. */
    private fun dataManagerFor(context: Context): DataManager =
        Proxy.newProxyInstance(DataManager::class.java.classLoader, arrayOf(DataManager::class.java)) { _, method, _ ->
            if (method.name == "getContext") context else throw UnsupportedOperationException(method.name)
        } as DataManager

    @Test
    fun viewModelAndLayoutStayInStepBothWays() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inflated = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(activity), R.layout.activity_login_email, null, false
        )
        // The layout must inflate into the generated LoginEmailBinding; asserting first gives a
        // plain test failure rather than a ClassCastException on the next line.
        assertTrue(inflated is LoginEmailBinding)
        val binding = inflated as LoginEmailBinding
        // The proxy answers getContext only and throws UnsupportedOperationException, naming the
        // method, for any other call, so the test fails loudly if binding reaches further into the
        // data manager.
        val viewModel = LoginEmailViewModel(dataManagerFor(activity), SchedulerProvider())
        binding.setVariable(1, viewModel)
        // Bindings are applied later by default; executePendingBindings applies them now so the
        // view state can be asserted at once.
        binding.executePendingBindings()
        assertEquals(View.VISIBLE, binding.buttonLogin.visibility)

        // Setting the observable flag schedules a rebind, which the next call applies: the login
        // button hides and the progress bar shows.
        viewModel.isProgressShown.set(true)
        binding.executePendingBindings()
        assertEquals(View.GONE, binding.buttonLogin.visibility)
        assertEquals(View.VISIBLE, binding.progressBarPrimary.visibility)

        // No executePendingBindings here: the text change is expected to be written back into the
        // view model's email field as it happens.
        binding.editTextEmail.setText("ana@example.com")
        assertEquals("ana@example.com", viewModel.email.get())
    }
}
