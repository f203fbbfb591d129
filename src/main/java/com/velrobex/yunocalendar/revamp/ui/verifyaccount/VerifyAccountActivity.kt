/*
 * Runs the screen where a user enters a PIN to verify an account, and returns the entered email
 * and PIN to the calling activity. onCreate binds the layout, registers the activity as the view
 * model's navigator and loads the launch extras into the view model, which drives the rest of the
 * flow. onStop cancels the view model's subscriptions.
 */
package com.velrobex.yunocalendar.revamp.ui.verifyaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.poovam.pinedittextfield.PinField
import com.velrobex.thailandcalendar.chinese.R
import databinding.VerifyAccountBinding as ActivityVerifyAccountBinding
import verify.VerifyAccountView
import dagger.hilt.android.AndroidEntryPoint
import com.velrobex.yunocalendar.revamp.ui.base.BaseObserverActivity

@AndroidEntryPoint(BaseObserverActivity::class)
class VerifyAccountActivity : Hilt_VerifyAccountActivity(), VerifyAccountView {
    /**
     * Created lazily by viewModels() and scoped to this activity; it holds the email, the flags
     * and the Rx subscriptions disposed in onStop.
     */
    val viewModel: VerifyAccountViewModel by viewModels()

    var binding: ActivityVerifyAccountBinding? = null

    override fun getBaseViewModel(): BaseViewModel<*, *> = viewModel

    override fun getScreenTag(): String = "VerifyAccountActivity"

    override fun getLayoutId(): Int = R.layout.activity_verify_account

    override fun initObservers() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = viewDataBinding as ActivityVerifyAccountBinding?
        viewModel.navigator = this

        setSupportActionBar(binding!!.toolbar)

        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        val intentExtras = intent.extras
        getDataFromIntent(intentExtras)
    }

    override fun onStop() {
        val model = viewModel
        val disposable = model.disposable
        // Both the single disposable and the composite are released before super.onStop so pending
        // results are not delivered to a stopped screen.
        if (disposable != null && !disposable.isDisposed) {
            model.disposable!!.dispose()
        }
        model.disposables.clear()
        super.onStop()
    }

    private fun getDataFromIntent(intentExtras: Bundle?) {
        // Without extras there is no email to verify, so the screen closes at once with
        // RESULT_CANCELED.
        if (intentExtras != null) {
            val email = intentExtras.getString("email")
            // Missing flags read as false; start never sets isDeleteAccount, so that path always
            // gets false.
            val isResetPassword = intentExtras.getBoolean("isResetPassword", false)
            val isDeleteAccount = intentExtras.getBoolean("isDeleteAccount", false)

            val model = viewModel
            model.email = email
            model.isResetPassword = isResetPassword
            model.isDeleteAccount = isDeleteAccount
            // The email is stored first, then formatted into the instruction text, and only then
            // is onExtrasLoaded called.
            model.instructions.set(model.getString(R.string.verify_account_instructions, email))
            model.onExtrasLoaded()
            val actionBar = supportActionBar
            actionBar!!.setTitle(R.string.verify_account_screen_title)
            AnalyticsHelper.logScreen(this, "Verify Account Screen")
            (viewDataBinding!! as ActivityVerifyAccountBinding).pinField.setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
                override fun onTextComplete(enteredText: String) {
                    onPinComplete()
                }
            })
        } else {
            showToast(R.string.error_occurred)
            setResult(Activity.RESULT_CANCELED)
            closeScreen()
        }
    }

    /**
     * Hands the email and PIN back through the result intent with RESULT_OK and closes the screen.
     */
    override fun onVerified(email: String, pin: String) {
        val intent = Intent()
        intent.putExtra("email", email)
        intent.putExtra("pin", pin)
        setResult(Activity.RESULT_OK, intent)
        closeScreen()
    }

    companion object {
        fun start(activity: Activity, email: String?) {
            val intent = Intent(activity, VerifyAccountActivity::class.java)
            intent.putExtra("email", email)
            intent.putExtra("isResetPassword", true)
            // request code for the verify-account result
            activity.startActivityForResult(intent, 5581)
        }
    }
}
