package com.velrobex.yunocalendar.revamp.ui.account

import account.AccountView
import account.jobs.SetUserNameCoroutine
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import base.BaseNavigatorViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch

/** View model of the account screen: the signed-in user's profile, the delete notice and the busy and loading states. */
@HiltViewModel
class AccountViewModel @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider
) : BaseNavigatorViewModel<AccountView>(dataManager, schedulerProvider) {

    /** The profile shown, once loaded. */
    lateinit var userProfile: UserProfile

    /** The password typed to confirm the account deletion. */
    @JvmField
    var password: String = ""

    @JvmField
    val email = ObservableField<String>()

    @JvmField
    val name = ObservableField<String>()

    /** The birthday as the screen shows it. */
    @JvmField
    val birthdayText = ObservableField<String>()

    /** The birthday date being saved (setBirthday formats and stores it). */
    var birthday: Date = Date()

    @JvmField
    val profilePhoto = ObservableField<String>()

    /** How the delete notice names the account. */
    @JvmField
    val accountLabel = ObservableField<String>()

    @JvmField
    val nameTextColor = ObservableInt()

    @JvmField
    val birthdayTextColor = ObservableInt()

    @JvmField
    val isDeleteNoticeVisible = ObservableBoolean(false)

    /** Password options show only for an e-mail and password account. */
    @JvmField
    val isEmailPasswordLogin = ObservableBoolean(false)

    @JvmField
    val isLoading = ObservableBoolean(false)

    /** True while the profile is being fetched. */
    @JvmField
    val isBusy = ObservableBoolean(true)

    fun setIsBusy(busy: Boolean) {
        isBusy.set(busy)
    }

    fun setIsLoaded(loaded: Boolean) {
        setDataLoaded(loaded)
    }

    /** Fills the screen from [profile]; missing name or birthday show in the secondary text colour. */
    fun populateProfile(profile: UserProfile, context: Context) {
        email.set(profile.email)
        accountLabel.set(profile.email)
        profilePhoto.set(profile.profilePhotoUrl)
        isEmailPasswordLogin.set(profile.loginType == LOGIN_TYPE_EMAIL_PASSWORD)
        name.set(profile.name)
        nameTextColor.set(textColor(context, profile.name))
        birthdayText.set(profile.strBirthday)
        birthdayTextColor.set(textColor(context, profile.strBirthday))
    }

    /** Renames the account to [name]; an empty name or the current one sends nothing. */
    fun updateName(name: String, activity: Activity) {
        if (name.isEmpty() || name == this.name.get()) return
        val profile = UpdateUserProfile()
        profile.name = name
        view?.showLoading()
        viewModelScope.launch(block = SetUserNameCoroutine(this, profile, name, activity))
    }

    private fun textColor(context: Context, value: String?): Int =
        ContextCompat.getColor(context, if (value.isNullOrEmpty()) R.color.text_secondary else R.color.text_primary)

    /** Shows [error] to the user. */
    fun handleError(error: Throwable) {
        view?.showError(error)
    }

    /** Shows [error] in a dialog; [onDismiss] runs when the dialog is closed. */
    fun handleDialogError(error: Exception, onDismiss: () -> Unit) {
        view?.showMessageDialog(
            getString(R.string.error_title),
            error.message ?: getString(R.string.error_occurred),
            DialogInterface.OnClickListener { _, _ -> onDismiss() }
        )
    }

    companion object {
        /** The login type of an account signed in with e-mail and password. */
        const val LOGIN_TYPE_EMAIL_PASSWORD = "EMAIL_PASSWORD"
    }
}
