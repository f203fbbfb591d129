/*
 * Runs the sign-up form, whose state lives in RegistrationViewModel and reaches this screen
 * through the RegistrationView callbacks. An email sign-up opens the verify account screen with
 * request code 5580. When that screen returns OK, this one hands the typed email and password back
 * to its caller and finishes. A third-party sign-in goes through updateUI, which links the account
 * and returns isFirstLogin to the caller. The birthday is pre-filled from ProfilePrefs and is
 * saved again only when the user picks one in the date dialog.
 */
package com.velrobex.yunocalendar.revamp.ui.registration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.ui.verifyaccount.VerifyAccountActivity
import app.ui.base.BaseViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.RegistrationBinding as ActivityRegistrationBinding
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import logging.AppLogger as Logger
import navigator.RegistrationView
import prefs.ProfilePrefs
import util.CalendarUtils
import com.velrobex.yunocalendar.revamp.ui.base.BaseInjectedActivity

@AndroidEntryPoint(BaseInjectedActivity::class)
class RegistrationActivity: Hilt_RegistrationActivity(), RegistrationView {
    override fun activityTag(): String {
        return "RegistrationActivity"
    }

    override fun injectActivity() {
    }


    val viewModel: RegistrationViewModel by viewModels()
    override val viewModelModel: BaseViewModel<*, *>
        get() = viewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_registration
    }

    /**
     * Chooses between the two branches of updateUI: account linking when true, form pre-fill when
     * false.
     */
    var isThirdPartyLogin: Boolean = false

    var binding: ActivityRegistrationBinding? = null

    /**
     * Read from the launch extras and defaults to false; when true, a back press reports
     * RESULT_CANCELED to the caller.
     */
    var isInitiatedFromOnBoarding: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = viewDataBinding as ActivityRegistrationBinding?

        viewModel.navigator = this

        setSupportActionBar(binding!!.toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            isInitiatedFromOnBoarding = bundle.getBoolean("isInitiatedFromOnBoarding", false)
        }
        supportActionBar!!.setTitle(R.string.registration_screen_title)

        AnalyticsHelper.logScreen(this, "Registration Screen")
        findViewById<View>(R.id.button_login).setOnClickListener { onBackPressed() }

        val birthdayDate: Date? = ProfilePrefs.getBirthday(viewModel.dataManager.getAppContext())
        birthdayDate?.let { date ->
            viewModel.setBirthday(date,false)
        }
        // Reverses the view model's init state, which starts hidden and loading.
        viewModel.setContentVisible(true)
        viewModel.setLoadingVisible(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 5580 is the request code of the verify account screen
        if (requestCode != 5580){
            // Results for any other request code are left to the base class.
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        if (resultCode ==  Activity.RESULT_OK){
            // Only RESULT_OK returns to the caller; any other result leaves the user on the form.
            // The values come from the form's bound email and password fields.
            viewModel.navigator?.navigateBackToLogin(viewModel.email.get()!!, viewModel.password.get()!!)
        }
    }

    override fun onBackPressed() {
        if (isInitiatedFromOnBoarding) {
            // Set before super.onBackPressed, which finishes the activity, so the caller receives
            // this result.
            setResult(Activity.RESULT_CANCELED)
        }
        super.onBackPressed()
    }


    override fun updateUI(user: YunoUser?) {
        if (isThirdPartyLogin) {
            if (user != null) {
                Logger.debug("updateUI: idToken received")
                viewModel.navigator?.showLoading()
                // Runs in viewModelScope, so the link call and the return to the previous screen
                // are tied to the view model's lifetime.
                viewModel.viewModelScope.launch {
                    val userProfile = viewModel.dataManager.linkThirdPartyAccount(user)
                    viewModel.navigator?.navigateBackToPrevious(userProfile)
                }
            } else {
                Logger.debug("updateUI: user is NULL")
            }
        } else {
            if (user != null) {
                // Only non-empty values overwrite the form, so text the user already typed is kept
                // when the provider gives no email or name.
                if (!TextUtils.isEmpty(user.email)) {
                    viewModel.email.set(user.email)
                }
                if (!TextUtils.isEmpty(user.name)) {
                    viewModel.name.set(user.name)
                }
            }
        }
    }

    override fun navigateBackToLogin(email: String, password: String) {
        val returnIntent = Intent()
        returnIntent.putExtra("email", email)
        returnIntent.putExtra("password", password)
        // The caller receives the credentials as the "email" and "password" extras.
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun startVerifyAccountActivity(emailAddress: String) {
        val intent = Intent(this, VerifyAccountActivity::class.java)
        intent.putExtra("email", emailAddress)
        intent.putExtra("isResetPassword", false)
        // 5580 must match the request code checked in onActivityResult.
        startActivityForResult(intent, 5580)
    }

    override fun showChangePasswordFormatInfo() {
        showMessage(getString(R.string.change_password_format_info_title),getString(R.string.change_password_format_info_message), null)
    }

    override fun showBirthdayPicker(requestCode: Int) {
        val birthday = ProfilePrefs.getBirthday(activityContext)
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = 1980
        // Together with the year this preselects 1 January 1980 when no birthday is saved.
        calendar[Calendar.DAY_OF_YEAR] = 1
        if (birthday != null) {
            calendar.time = birthday
        }
        val dpd = DatePickerDialog.newInstance(
            { _, year, monthOfYear, dayOfMonth ->
                val selectedDate = Calendar.getInstance()
                // Calendar.set takes a zero-based month, so 1990, 4, 12 gives 12 May 1990. The
                // time of day stays at the current time.
                selectedDate.set(year, monthOfYear, dayOfMonth)
                // true, because only a date the user picked is saved to ProfilePrefs.
                viewModel.setBirthday(selectedDate.time, true)
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        val maxDate = Calendar.getInstance()
        val minDate = Calendar.getInstance()
        // Indexed set on a Calendar means set(year, month, day), so the earliest selectable date
        // is 1 January 1900. The latest, maxDate, is now.
        minDate[1900, Calendar.JANUARY] = 1
        dpd.setTitle(getString(R.string.birthday))
        dpd.setMaxDate(maxDate)
        dpd.setMinDate(minDate)
        dpd.setVersion(DatePickerDialog.Version.VERSION_1)
        dpd.setFirstDayOfWeek(CalendarUtils.getFirstDayOfWeek(viewModel.dataManager.cEnableMondayAsFirstDayOfWeek()))
        dpd.setFirstDayOfWeek(requestCode)
        dpd.show(supportFragmentManager, "birthdayPickerDialog")
    }

    override fun navigateBackToPrevious(userProfile: UserProfile) {
        val returnIntent = Intent()
        returnIntent.putExtra("isFirstLogin", userProfile.isFirstLogin)
        returnIntent.putExtra("isLoginThirdParty", true)
        // The result is set before leaving so the previous screen receives isFirstLogin and the
        // third-party flag.
        setResult(Activity.RESULT_OK, returnIntent)
        navigateBackToParentActivity()
    }

    companion object
}
