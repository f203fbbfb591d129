/*
 * Shows a password form in one of two modes: changing the current password, or resetting it for an
 * email and pin supplied by the caller. The companion starter packs the reset flag, email and pin
 * into the Intent, and onCreate reads them back to choose the toolbar title and description text.
 * It then passes email, pin and mode to the view model, which answers through the
 * ChangePasswordView callbacks to show the format info dialog or the reset success dialog.
 */
package com.velrobex.yunocalendar.revamp.ui.changepassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.ui.base.BaseViewModel
import changepasswordui.ChangePasswordView
import changepasswordui.ResetPasswordSuccessListener
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.thailandcalendar.chinese.R
import databinding.ChangePasswordBinding as ActivityChangePasswordBinding
import dagger.hilt.android.AndroidEntryPoint
import com.velrobex.yunocalendar.revamp.ui.base.BaseScreenActivity

@AndroidEntryPoint(BaseScreenActivity::class)
class ChangePasswordActivity : Hilt_ChangePasswordActivity(), ChangePasswordView {

    private val viewModel: ChangePasswordViewModel by viewModels()
    private var binding: ActivityChangePasswordBinding? = null

    var isResetPassword : Boolean = false
    private var email : String? = null
    private var pin : String? = null

    companion object {
        /**
         * Opens the screen in reset mode only, and the result returns to the caller's
         * onActivityResult under request code 5573. Starting the activity without the
         * isResetPassword extra gives plain change mode, because the flag defaults to false.
         */
        fun startResetPassword(activity: Activity, email : String, pin : String) {
            val intent = Intent(activity, ChangePasswordActivity::class.java)
            intent.putExtra("isResetPassword", true)
            intent.putExtra("email", email)
            intent.putExtra("pin", pin)
            activity.startActivityForResult(intent, 5573)
        }
    }

    override val baseViewModel: BaseViewModel<*, *>
        get() = viewModel

    override val screenName: String
        get() = "ChangePasswordActivity"

    override val layoutResId: Int
        get() = R.layout.activity_change_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding!! and supportActionBar!! calls below assume that this cast gives a non-null
        // binding whose layout has a toolbar.
        binding = viewDataBinding as ActivityChangePasswordBinding?
        viewModel.view = this
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val extras = intent.extras
        // With no extras, the mode stays false and email and pin stay null, so the screen opens in
        // plain change mode.
        if (extras != null) {
            isResetPassword=extras.getBoolean("isResetPassword", false)
            email = extras.getString("email")
            pin = extras.getString("pin")
        }
        if (isResetPassword) {
            supportActionBar!!.setTitle(R.string.change_password_screen_reset_password_title)
        } else {
            supportActionBar!!.setTitle(R.string.change_password_screen_title)
        }
        AnalyticsHelper.logScreen(this,"Change Password Screen");
        // The view model gets the same mode, email and pin that chose the title above, so the
        // description and the request it sends match the header.
        viewModel.email = email
        viewModel.pin = pin
        viewModel.isResetPassword.set(isResetPassword)
        if (isResetPassword) {
            viewModel.description.set(viewModel.getString(R.string.change_password_screen_reset_password_description))
        } else {
            viewModel.description.set(viewModel.getString(R.string.change_password_screen_description))
        }
        viewModel.setShowContent(true)
        viewModel.setIsLoading(false)
    }

    override fun onBindingReady() {}


    override fun showChangePasswordInfo() {
        val title = getString(R.string.change_password_format_info_title)
        val message = getString(R.string.change_password_format_info_message)
        showDialog(title, message, null)
    }

    override fun showResetPasswordSuccess(email: String) {
        val title = getString(R.string.auth_reset_password)
        val msg = getString(R.string.auth_reset_password_success)
        // The success dialog gets a listener built from the email and this view, so what happens
        // after the user confirms is left to that listener.
        showDialog(title, msg, ResetPasswordSuccessListener(email,this))
    }

}
