package com.velrobex.yunocalendar.revamp.ui.main

import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.base.BaseComposeScreenActivity
import com.velrobex.yunocalendar.revamp.ui.settings.BirthdaySelectedCallback
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import login.LoginResultHandler

/** Settings birthday picker: saves the picked date to the profile, then tells the settings. */
class BirthdaySetListener(
    private val onBirthdaySelected: BirthdaySelectedCallback,
    private val activity: MainFragment,
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val birthday = Calendar.getInstance()
        birthday.set(year, monthOfYear, dayOfMonth)
        activity.showLoading()
        activity.viewModel.saveBirthday(birthday) {
            activity.hideLoading()
            onBirthdaySelected.onBirthdaySelected(birthday)
        }
    }
}

/** Drawer "set up birthday" picker: saves the picked date, then refreshes the drawer header. */
class DrawerBirthdaySetListener(private val activity: MainFragment) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val birthday = Calendar.getInstance()
        birthday.set(year, monthOfYear, dayOfMonth)
        activity.showLoading()
        activity.viewModel.saveBirthday(birthday) {
            activity.hideLoading()
            activity.viewModel.updateDrawerHeader(activity.viewModel.currentUser.value)
        }
    }
}

/** Sign-in started to set up the birthday: once signed in, the birthday set-up runs again. */
class BirthdaySignInCallback<A>(
    private val activity: A,
    private val firstDayOfWeek: Int,
) : LoginResultHandler.Callback where A : BaseComposeScreenActivity<*>, A : MainFragment {

    override fun onSignedIn(user: YunoUser) {
        activity.hideLoading()
        activity.currentUser = user
        activity.setUpBirthday(firstDayOfWeek)
    }

    override fun onSignInFailed(error: Throwable?) {
        activity.hideLoading()
        // A cancelled sign-in (no error) is not an error for the user.
        if (error != null) activity.showToast(R.string.error_occurred)
    }
}
