/*
 * Holds the sign-up form as observable string fields that the registration screen reads and
 * writes. It also keeps the chosen birthday both as a Date and as display text. The view model
 * starts in the loading state, and the activity switches it to content.
 */
package com.velrobex.yunocalendar.revamp.ui.registration

import androidx.databinding.ObservableField
import base.BaseNavigatorViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import dagger.hilt.android.lifecycle.HiltViewModel
import app.data.DataManager
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import navigator.RegistrationView
import prefs.ProfilePrefs

@HiltViewModel
class RegistrationViewModel
@Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider)
    : BaseNavigatorViewModel<RegistrationView>(dataManager, schedulerProvider) {

    // Every field starts as an empty string rather than null.
    val email: ObservableField<String> = ObservableField("")
    val password: ObservableField<String> = ObservableField("")
    val confirmPassword: ObservableField<String> = ObservableField("")
    val name: ObservableField<String> = ObservableField("")
    val birthdayText: ObservableField<String> = ObservableField("")
    val phoneNumber: ObservableField<String> = ObservableField("")
    val gender: ObservableField<String> = ObservableField("")
    val address: ObservableField<String> = ObservableField("")
    val nationality: ObservableField<String> = ObservableField("")
    val occupation: ObservableField<String> = ObservableField("")

    // Stays null until setBirthday is called; birthdayText is the formatted form of this value.
    var birthday: Date? = null

    init {
        setContentVisible(false)
        setLoadingVisible(true)
    }

    fun setBirthday(date: Date,updateProfile: Boolean){
        birthday = date
        // The pattern comes from a string resource and the locale from the data manager. For
        // example, the pattern dd/MM/yyyy would show 5 March 1990 as 05/03/1990.
        val dateFormat = SimpleDateFormat(getContext().getString(R.string.date_format_pattern), dataManager.getLocale())
        birthdayText.set(dateFormat.format(birthday))
        // Only dates the user picks are saved; values loaded from prefs come in with false, so
        // they are not saved again.
        if (updateProfile){
            ProfilePrefs.saveBirthday(dataManager.getAppContext(),date)
        }
    }
}
