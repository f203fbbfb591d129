/*
 * E-mail login screen that hands each step to another activity and turns the results into view
 * model calls or its own result. Registration returns credentials or a finished third-party login
 * under LOGIN_EMAIL_REQUEST_CODE. Account verification returns under VERIFY_ACCOUNT_REQUEST_CODE
 * and logs in with the password the user typed. The reset-password result passes e-mail and pin on
 * to the change-password screen. onFirstLoginChecked ends the screen with RESULT_OK and the
 * isFirstLogin flag, and from onboarding the screen opens registration at once and cancels itself
 * if registration is cancelled.
 */
package com.velrobex.yunocalendar.revamp.ui.loginemail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import base.BaseActivity
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.changepassword.ChangePasswordActivity
import com.velrobex.yunocalendar.revamp.ui.registration.RegistrationActivity
import com.velrobex.yunocalendar.revamp.ui.verifyaccount.VerifyAccountActivity
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.BaseLoginEmailBinding as ActivityLoginEmailBinding
import loginemail.LoginEmailView

@AndroidEntryPoint(BaseActivity::class)
class LoginEmailActivity :
    Hilt_LoginEmailActivity(), LoginEmailView
{

    companion object
    {
        // Here this code carries registration results. Request codes only matter inside the
        // activity that started the child, so sharing values with LoginActivity doesn't mix their
        // results.
        private const val LOGIN_EMAIL_REQUEST_CODE = 5570
        private const val PREFILL_EMAIL_REQUEST_CODE = 5573
        private const val RESET_PASSWORD_REQUEST_CODE = 5581
        private const val VERIFY_ACCOUNT_REQUEST_CODE = 5583
    }

    override val viewModel: LoginEmailViewModel by viewModels()

    override val screenName: String
        get() = "LoginEmailActivity"

    override val layoutResId: Int
        @LayoutRes
        get() = R.layout.activity_login_email

    override fun updateUI(user: YunoUser?)
    {
    }

    private var binding: ActivityLoginEmailBinding? = null

    private var isRegistrationFromOnBoarding = false

    override fun initialize()
    {
    }

    override fun openVerifyAccount(email: String)
    {
        VerifyAccountActivity.start(
            this,
            email)
    }

    override fun navigateToChangePassword(email: String, pin: String)
    {
        ChangePasswordActivity.startResetPassword(
            this,
            email, pin)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?)
    {
        when (requestCode)
        {
            // The returned e-mail and pin go on to the change-password screen through the
            // navigator, and both extras must be present.
            RESET_PASSWORD_REQUEST_CODE ->
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    val email = data!!.getStringExtra("email")
                    val newPassword = data.getStringExtra("pin")
                    val loginEmailView = loginEmailViewModel.navigator
                    loginEmailView?.navigateToChangePassword(
                        email!!,
                        newPassword!!)
                }
            }
            LOGIN_EMAIL_REQUEST_CODE ->
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // A third-party login is already finished in the child, so only its
                    // first-login flag goes on. Otherwise the returned credentials are logged in,
                    // with true as the third argument.
                    val isLoginThirdParty = data!!.getBooleanExtra(
                        "isLoginThirdParty",
                        false)
                    if (isLoginThirdParty)
                    {
                        val isFirstLogin = data.getBooleanExtra(
                            "isFirstLogin",
                            false)
                        loginEmailViewModel.onLoginCompleted(
                            isFirstLogin)
                    }
                    else
                    {
                        val email = data.getStringExtra("email")
                        val password = data.getStringExtra("password")
                        loginEmailViewModel.login(
                            email,
                            password, true)
                    }

                }
                else if (resultCode == Activity.RESULT_CANCELED)
                {
                    // Outside onboarding, a cancelled registration just returns to this screen.
                    if (this.isRegistrationFromOnBoarding)
                    {
                        setResult(Activity.RESULT_CANCELED)
                        closeScreen()
                    }
                }
            }
            PREFILL_EMAIL_REQUEST_CODE ->
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    val model = loginEmailViewModel
                    val email = data!!.getStringExtra("email")
                    // Fills the e-mail field from the child's result; the extra must be present,
                    // or the assertion throws.
                    model.email.set(email!!)
                }
            }
            VERIFY_ACCOUNT_REQUEST_CODE ->
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // Logs in with the verified e-mail and the password still held in the view
                    // model, passing false where the registration path passes true.
                    val email = data!!.getStringExtra("email")
                    val pin = data.getStringExtra("pin")
                    loginEmailViewModel.login(
                        email,
                        loginEmailViewModel.password.get(), false)
                }
            }
            else -> super.onActivityResult(
                requestCode,
                resultCode,
                data)
        }
    }

    // When the overlay is shown, Back first deals with it: a waiting login result is completed
    // with the stored first-login flag, and otherwise the overlay is only hidden. With no overlay,
    // Back closes the screen.
    override fun onBackPressed()
    {
        with (loginEmailViewModel)
        {
            if (isOverlayShown.get())
            {
                if (hasPendingLoginResult)
                {
                    onLoginCompleted(
                        pendingIsFirstLogin)
                }
                else
                {
                    isOverlayShown.set(
                        false)
                }
            }
            else
            {
                navigator?.closeScreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // The cast gives access to the toolbar, and the navigator must be set before the view
        // model can call back here.
        binding = viewDataBinding as ActivityLoginEmailBinding?
        loginEmailViewModel.navigator = this
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.apply{
            setDisplayHomeAsUpEnabled(true)
        }

        val extras = intent.extras
        if (extras != null)
        {
            isRegistrationFromOnBoarding =
                extras.getBoolean("isRegistrationFromOnBoarding", false)
        }

        supportActionBar!!.setTitle(R.string.login_email_screen_title)

        // Analytics are logged only for the ordinary entry. From onboarding, registration opens on
        // first creation only, so a recreated activity doesn't start it again.
        if (!this.isRegistrationFromOnBoarding)
        {
            AnalyticsHelper.logScreen(this, "Login Email Screen")
        }
        else if (savedInstanceState == null)
        {
            // If registration was initiated from on boarding, go to registration page immediately.
            val registrationIntent = Intent(
                this,
                RegistrationActivity::class.java)
            registrationIntent.putExtra(
                "isInitiatedFromOnBoarding",
                true)
            startActivityForResult(registrationIntent, LOGIN_EMAIL_REQUEST_CODE)
        }
    }

    // Navigate to registration of email.
    override fun navigateToRegistration()
    {
        startActivityForResult(
            Intent(this, RegistrationActivity::class.java),
            LOGIN_EMAIL_REQUEST_CODE)
    }

    // Finishes with whatever result was set before, such as RESULT_CANCELED in the onboarding
    // path, then turns off the exit animation.
    override fun closeScreen()
    {
        finishWithResult()

        // Prevent the page transition animation.
        this.overridePendingTransition(0, 0)
    }

    // isResetPassword false marks this as account verification, and the answer returns under
    // VERIFY_ACCOUNT_REQUEST_CODE.
    override fun navigateToVerifyAccount(emailAddress: String)
    {
        val intent = Intent(
            this,
            VerifyAccountActivity::class.java)
        intent.putExtra(
            "email",
            emailAddress)
        intent.putExtra(
            "isResetPassword",
            false)
        startActivityForResult(intent, VERIFY_ACCOUNT_REQUEST_CODE)
    }

    // Shows an e-mail input filled with the given address. The positive button sends the field's
    // current text to resetPassword, even if the user has cleared it.
    override fun showResetPasswordDialog(email: String)
    {
        val view = View.inflate(
            this, R.layout.dialog_input,
            null)
        val editText = view.findViewById<View>(R.id.edit_text) as EditText
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        editText.setHint(R.string.login_email_reset_password_email_alert_dialog_hint)
        editText.setText(email)
        AlertDialog.Builder(this).apply{
            setTitle(R.string.login_email_reset_password_email_alert_dialog_title)
            setMessage(R.string.login_email_reset_password_email_alert_dialog_description)
            setView(view)
            setCancelable(true)
            setPositiveButton(
                R.string.login_email_reset_password_email_alert_dialog_button_text,
                { _, _ -> loginEmailViewModel.resetPassword(editText.text.toString()) })
            setNegativeButton(android.R.string.cancel, null)
        }.create().apply{

            // The window exists only after create(), so the keyboard mode is set between create
            // and show. The selection then puts the cursor after the prefilled text.
            window!!.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            show()
            editText.setSelection(editText.text.length)
        }
    }

    /** Get viewmodel for this class. */
    val loginEmailViewModel: LoginEmailViewModel
        get() = this.viewModel as LoginEmailViewModel

    // Returns RESULT_OK with the flag, and LoginActivity sends a true value on to the referral
    // form.
    override fun onFirstLoginChecked(isFirstLogin: Boolean)
    {
        val resultIntent = Intent().apply{
            putExtra(
                "isFirstLogin",
                isFirstLogin)
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finishWithResult()
    }
}
