/*
 * Login screen that offers e-mail, Google and registration entry points and hands a result back to
 * its caller once a user is signed in. E-mail login runs in LoginEmailActivity and comes back
 * under VERIFY_ACCOUNT_REQUEST_CODE, while registration returns credentials under
 * LOGIN_EMAIL_REQUEST_CODE. Google sign-in reaches updateUI through LoginResultHandler. A first
 * login leads to the referral form, and any other login finishes with RESULT_OK and isFirstLogin
 * false. When opened from onboarding, it jumps straight to the e-mail screen and closes itself if
 * that flow is cancelled.
 */
package com.velrobex.yunocalendar.revamp.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.lifecycle.viewModelScope
import base.BaseActivity
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.loginemail.LoginEmailActivity
import com.velrobex.yunocalendar.revamp.ui.referralform.ReferralFormActivity
import com.velrobex.yunocalendar.revamp.ui.registration.RegistrationActivity
import dagger.hilt.android.AndroidEntryPoint
import databinding.LoginBinding as ActivityLoginBinding
import kotlinx.coroutines.launch
import logging.AppLogger as Logger
import login.LoginResultHandler
import login.LoginView
import signin.GoogleSignInHelper

@AndroidEntryPoint(BaseActivity::class)
class LoginActivity :
    Hilt_LoginActivity(), LoginView, LoginResultHandler.Callback
{

    companion object
    {
        // These codes tell onActivityResult which child activity answered, so each one must differ
        // from the others in this activity.
        private const val LOGIN_EMAIL_REQUEST_CODE = 5570
        private const val VERIFY_ACCOUNT_REQUEST_CODE = 5572
        private const val ADD_REFERRAL_REQUEST_CODE = 5574
    }

    override val viewModel: LoginViewModel by viewModels()

    override val screenName: String
        get() = "LoginActivity"

    override val layoutResId: Int
        @LayoutRes
        get() = R.layout.activity_login

    // A signed-in user gets a loading dialog and collectFirstLoginOrPassAndLogin, run in
    // viewModelScope so the work survives configuration changes; a null user is only logged.
    override fun updateUI(user: YunoUser?)
    {
        if (user != null)
        {
            Logger.log("updateUI: user signed in")
            with (loginViewModel)
            {
                navigator?.showLoadingDialog()
                viewModelScope.launch {
                    collectFirstLoginOrPassAndLogin(user)
                }
            }
        }
        else
        {
            Logger.log("updateUI: user is NULL")
        }
    }

    // Set in onCreate from the base class's data binding and null before then.
    private var binding: ActivityLoginBinding? = null

    // True when started from onboarding: the e-mail screen opens at once, and a cancelled child
    // screen closes this one too.
    private var isRegistrationFromOnBoarding = false

    override fun initialize()
    {
    }

    // A first login moves on to the referral form, whose answer comes back under
    // ADD_REFERRAL_REQUEST_CODE; otherwise the caller gets RESULT_OK with the flag.
    override fun onFirstLoginChecked(isFirstLogin: Boolean)
    {
        if (isFirstLogin)
        {
            navigateToReferralFormScreen()
        }
        else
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

    // Results from the three children are turned into a sign-in, a move to the referral form or
    // this screen's own result; any other code goes to the base class.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?)
    {
        when (requestCode)
        {
            LOGIN_EMAIL_REQUEST_CODE ->
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // Both extras are required here, because a RESULT_OK without email or password
                    // throws at the non-null assertion.
                    val email = data!!.getStringExtra("email")!!
                    val password = data.getStringExtra("password")!!
                    with (loginViewModel)
                    {
                        navigator?.showLoadingDialog()
                        viewModelScope.launch {
                            collectFirstLoginOrPassAndLogin(email, password)
                        }
                    }
                }
            }
            VERIFY_ACCOUNT_REQUEST_CODE ->
            {
                when (resultCode)
                {
                    Activity.RESULT_OK ->
                    {
                        // A missing intent or extra counts as not a first login.
                        val isFirstLogin = data?.getBooleanExtra(
                            "isFirstLogin",
                            false) ?: false
                        when (isFirstLogin)
                        {
                            true ->
                                navigateToReferralFormScreen()
                            false ->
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
                    }
                    // Cancelling closes this screen only in the onboarding flow; otherwise the
                    // user stays here to choose another method.
                    Activity.RESULT_CANCELED ->
                    {
                        if (this.isRegistrationFromOnBoarding) finishWithResult()
                    }
                }
            }
            ADD_REFERRAL_REQUEST_CODE ->
            {
                when (resultCode)
                {
                    // Once the referral form is done, the login is reported with isFirstLogin
                    // false so the caller doesn't open the form again.
                    Activity.RESULT_OK ->
                    {
                        val resultIntent = Intent().apply{
                            putExtra(
                                "isFirstLogin",
                                false)
                        }
                        setResult(Activity.RESULT_OK, resultIntent)
                        finishWithResult()
                    }
                    Activity.RESULT_CANCELED ->
                    {
                        if (this.isRegistrationFromOnBoarding) finishWithResult()
                    }
                }
            }
            else -> super.onActivityResult(
                requestCode,
                resultCode,
                data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // The base class inflates layoutResId; the cast gives access to the toolbar, and setting
        // the navigator lets the view model call back into this screen.
        binding = viewDataBinding as ActivityLoginBinding?
        loginViewModel.navigator = this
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

        supportActionBar!!.setTitle(R.string.login_screen_title)

        // From onboarding, only the first creation launches the e-mail screen, so a recreated
        // activity doesn't start it a second time. Analytics are logged only for the ordinary
        // entry.
        when (this.isRegistrationFromOnBoarding)
        {
            true -> if (savedInstanceState == null)
            {
                val loginIntent = Intent(
                    this,
                    LoginEmailActivity::class.java)
                loginIntent.putExtra(
                    "isRegistrationFromOnBoarding",
                    true)
                startActivityForResult(loginIntent, VERIFY_ACCOUNT_REQUEST_CODE)
            }

            false ->
                AnalyticsHelper.logScreen(this, "Login Screen")
        }

        // Setup login button listener
        findViewById<View>(R.id.button_login).setOnClickListener{
            navigateToLoginEmail()
        }
        // Google sign-in ends in updateUI; a registration returns its e-mail and password under
        // LOGIN_EMAIL_REQUEST_CODE, which signs in with them.
        findViewById<View>(R.id.button_google_sign_in).setOnClickListener{
            // LoginResultHandler gets this activity both as context and as callback, so onSignedIn
            // and onSignInFailed are called here.
            GoogleSignInHelper.signIn(this, null, LoginResultHandler(this, this))
        }
        findViewById<View>(R.id.button_registration).setOnClickListener{
            startActivityForResult(Intent(this, RegistrationActivity::class.java), LOGIN_EMAIL_REQUEST_CODE)
        }
    }

    override fun onSignedIn(user: YunoUser) = updateUI(user)

    // A failure that carries no error shows no message.
    override fun onSignInFailed(error: Throwable?)
    {
        if (error != null) showErrorMessage(error)
    }

    /** Navigate to referral form screen. */
    private fun navigateToReferralFormScreen()
    {
        // Start referral form activity.
        Logger.log("navigateToReferralFormScreen")
        val intent = Intent(
            this,
            ReferralFormActivity::class.java)
        startActivityForResult(intent, ADD_REFERRAL_REQUEST_CODE)
    }

    // The e-mail screen's answer comes back under VERIFY_ACCOUNT_REQUEST_CODE, where a RESULT_OK
    // carries the isFirstLogin flag.
    override fun navigateToLoginEmail()
    {
        // Prevent the page transition animation.
        this.overridePendingTransition(0, 0)
        val intent = Intent(
            this,
            LoginEmailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        overridePendingTransition(0, 0)
        startActivityForResult(intent, VERIFY_ACCOUNT_REQUEST_CODE)
    }

    /** Get viewmodel for this class. */
    private val loginViewModel: LoginViewModel
        get() = this.viewModel as LoginViewModel
}
