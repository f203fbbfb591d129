/*
 * Hosts onboarding and carries out the navigation its view model asks for through the navigator
 * callbacks: login, registration, the referral form, links and images. onCreate copies
 * notification extras from the launch intent into the view model's state, keeps them in
 * notificationExtras and removes them from the intent. Results from login and registration come
 * back through onActivityResult, which either opens the referral form or ends onboarding. Ending
 * onboarding goes through onEvent, which passes the saved extras to the main screen and finishes
 * this activity.
 */
package com.velrobex.yunocalendar.revamp.ui.onboarding

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.auth.YunoUser
import com.velrobex.yunocalendar.activity.FullScreenImageActivity
import com.velrobex.yunocalendar.eventbus.FinishActivityEvent
import com.velrobex.yunocalendar.revamp.ui.login.LoginActivity
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import com.velrobex.yunocalendar.revamp.ui.referralform.ReferralFormActivity
import dagger.hilt.android.AndroidEntryPoint
import databinding.OnBoardingBinding as ActivityOnBoardingBinding
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import app.ui.base.BaseViewModel
import navigators.OnBoardingNavigator
import app.theme.AppLinks
import logging.AppLogger
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.base.BasePresenterActivity

@AndroidEntryPoint(BasePresenterActivity::class)
class OnBoardingActivity : Hilt_OnBoardingActivity(), OnBoardingNavigator {

    override fun getScreenName(): String = "OnBoardingActivity"

    override fun getLayoutResId(): Int = R.layout.activity_on_boarding

    /**
     * onCreate sets this activity as the view model's view, so the view model can call the
     * navigator methods and show progress.
     */
    val viewModel: OnBoardingViewModel by viewModels()

    /**
     * The extras are read here in onCreate before their keys are removed from the intent, so
     * onEvent can later forward the notification fields to the main screen.
     */
    private var notificationExtras: Bundle? = null


    override fun getPresenter(): BaseViewModel<*, *> {
        return viewModel
    }

    /**
     * An empty URL does nothing and shows no message.
     */
    override fun openFullScreenImage(imageUrl: String) {
        if (!TextUtils.isEmpty(imageUrl)) {
            val intent = Intent(this, FullScreenImageActivity::class.java)
            intent.putExtra("imageUrl", imageUrl)
            startActivity(intent)
        }
    }

    override fun openPrivacyPolicy() {
        AppLinks.openPrivacyPolicy(this)
    }

    override fun openWebsite(webUrl: String) {
        if (!TextUtils.isEmpty(webUrl)) {
            var updatedUrl = webUrl
            if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
                updatedUrl = "http://${webUrl}"
            }
            val browseIntent = Intent(Intent.ACTION_VIEW)
            browseIntent.data = Uri.parse(updatedUrl)
            startActivity(browseIntent)
        } else {
            showMessage(R.string.error_occurred)
        }
    }

    /**
     * Calls onEvent directly with an event named for this class, so it passes the same name check
     * and hands off to the main screen.
     */
    override fun finishOnboarding() {
        onEvent(FinishActivityEvent(OnBoardingActivity::class.java.name))
    }

    override fun openTermsOfService() {
        AppLinks.openTermsOfUse(this)
    }


    override fun onUserUpdated(firebaseUser: YunoUser) {

    }

    override fun onUserSignedOut() {

    }

    /**
     * Registration and login use the same request code, 5571, so onActivityResult handles both
     * results the same way. The extra flags the request as coming from onboarding.
     */
    override fun navigateToRegistration() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("isRegistrationFromOnBoarding", true)
        startActivityForResult(
            intent, 5571
        )
    }

    override fun navigateToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivityForResult(
            intent, 5571
        )
    }

    /**
     * The two login codes act only on RESULT_OK, so a cancelled result leaves the user on this
     * screen. The referral form code finishes onboarding whatever result it returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            5571 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing data intent or a missing extra counts as false, so a successful
                    // login without isFirstLogin finishes onboarding.
                    if (data?.getBooleanExtra("isFirstLogin", false) == true) {
                        navigateToReferralForm()
                    } else {
                        finishOnboarding()
                    }
                }
            }
            5570 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // For a third-party login, the next screen is chosen as for 5571. Otherwise
                    // the returned email and password are used to sign in from here.
                    if (data?.getBooleanExtra("isLoginThirdParty", false) == true) {
                        if (data?.getBooleanExtra("isFirstLogin", false) == true) {
                            navigateToReferralForm()
                        } else {
                            finishOnboarding()
                        }
                    } else {
                        // sign in with the returned e-mail credentials
                        val email = data?.getStringExtra("email") ?: ""
                        // Missing values become empty strings and are passed to login as they are.
                        val password = data?.getStringExtra("password") ?: ""
                        val oModel = viewModel
                        oModel.view?.showProgress()
                        // Progress is shown first, and login, a suspend call, then runs in the
                        // view model's scope.
                        oModel.viewModelScope.launch {
                            oModel.login(email, password)
                        }
                    }
                }
            }
            // Reached when the referral form returns; its result code is not checked.
            REQUEST_CODE_NAVIGATE_DETAILS -> {
                finishOnboarding()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = viewDataBinding as ActivityOnBoardingBinding
        // This is set before onInit is launched, so the view model's callbacks reach this
        // activity.
        viewModel.view = this
        val bundle = intent.extras
        notificationExtras = bundle
        if (bundle != null) {
            val title = bundle.getString("title") ?: ""
            val body = bundle.getString("body") ?: ""
            val imageUrl = bundle.getString("imageUrl") ?: ""
            val websiteUrl = bundle.getString("websiteUrl") ?: ""

            // The fields are posted only when a title is present. Without a title nothing is
            // posted, but the extras are still kept for onEvent and still removed from the intent.
            if (!TextUtils.isEmpty(title)) {
                viewModel.apply {
                    titleState.postValue(title)
                    bodyState.postValue(body)
                    // Each flag is posted true or false along with the title, false when its extra
                    // is empty; the URL itself is posted only when it is present.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageUrlState.postValue(imageUrl)
                        hasImageState.postValue(true)
                    } else {
                        hasImageState.postValue(false)
                    }
                    if (!TextUtils.isEmpty(websiteUrl)) {
                        websiteUrlState.postValue(websiteUrl)
                        hasWebsiteState.postValue(true)
                    } else {
                        hasWebsiteState.postValue(false)
                    }
                }
            }
            // Later reads of this activity's intent no longer find the notification fields.
            intent.removeExtra("title")
            intent.removeExtra("body")
            intent.removeExtra("imageUrl")
            intent.removeExtra("websiteUrl")
        }
        AnalyticsHelper.logScreen(this, "On Boarding Screen")
        // onInit is launched in viewModelScope, so onCreate returns before it completes.
        viewModel.apply {
            viewModelScope.launch {
                onInit()
            }
        }
    }

    /**
     * Opens the main screen and finishes this activity when the event is addressed to it.
     */
    @Subscribe
    fun onEvent(event: FinishActivityEvent) {
        // The class-name check makes this subscriber ignore FinishActivityEvent instances
        // addressed to other activities.
        if (event.activityName.equals(
                OnBoardingActivity::class.java.name
            )
        ) {
            //means the event is sent to you and navigate into main
            if (isFinishing) return
            // The isFinishing guard above keeps a repeated event from starting the main screen a
            // second time.
            val intent = Intent(activity, Main2Activity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val bundle = notificationExtras
            // The saved fields are forwarded, with missing ones as empty strings. With no launch
            // extras at all, only isFromSplashScreen is set.
            if (bundle != null) {
                val title = bundle.getString("title") ?: ""
                val body = bundle.getString("body") ?: ""
                val imageUrl = bundle.getString("imageUrl") ?: ""
                val websiteUrl = bundle.getString("websiteUrl") ?: ""

                intent.putExtra("title", title)
                intent.putExtra("body", body)
                intent.putExtra("imageUrl", imageUrl)
                intent.putExtra("websiteUrl", websiteUrl)
            }

            intent.putExtra("isFromSplashScreen", true)
            startActivity(intent)
            finish()
        }
    }

    /**
     * finishWithResult runs before the referral form is started, and the form's result comes back
     * under REQUEST_CODE_NAVIGATE_DETAILS, which leads to finishOnboarding.
     */
    override fun navigateToReferralForm(){
        AppLogger.log("navigateToReferralFormScreen")
        finishWithResult()
        val referralFormIntent = Intent(this, ReferralFormActivity::class.java)
        startActivityForResult(
            referralFormIntent, REQUEST_CODE_NAVIGATE_DETAILS
        )
    }

    companion object {

        /**
         * This differs from 5571 and 5570, so onActivityResult can tell the referral form's result
         * apart from the login results.
         */
        const val REQUEST_CODE_NAVIGATE_DETAILS = 5574
    }

}
