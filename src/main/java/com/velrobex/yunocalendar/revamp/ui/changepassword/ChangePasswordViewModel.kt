/*
 * Checks a new password on the device, then sends it to the data manager from the view model's
 * coroutine scope. In reset mode the request carries the email and PIN; otherwise it carries the
 * current password. isLoading is raised before the request and cleared on both the success and the
 * exception path. The result then goes to the attached view as an error dialog, a reset
 * confirmation or the closing of the screen. Set email and pin before submitting in reset mode;
 * null values are sent as empty strings.
 */
package com.velrobex.yunocalendar.revamp.ui.changepassword

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import base.BaseNavigatorViewModel
import changepasswordui.ChangePasswordView
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Change password (current and new) or reset it with the mailed PIN ([isResetPassword]). */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseNavigatorViewModel<ChangePasswordView>(dataManager, schedulerProvider) {

    /**
     * Read only when isResetPassword is true; a null email or PIN is sent as an empty string.
     */
    var email: String? = null
    var pin: String? = null

    /**
     * Chooses between resetPassword and updatePassword in onSubmitClicked, and between the two
     * success outcomes.
     */
    val isResetPassword = ObservableBoolean(false)
    val description = ObservableField("")
    val currentPassword = ObservableField("")
    val newPassword = ObservableField("")
    val confirmPassword = ObservableField("")

    val showContent = ObservableBoolean(false)
    val isLoading = ObservableBoolean(false)

    fun setShowContent(show: Boolean) {
        showContent.set(show)
    }

    fun setIsLoading(loading: Boolean) {
        isLoading.set(loading)
    }

    fun onPasswordInfoClicked() {
        view?.showChangePasswordInfo()
    }

    /** A new password that is too short or differs from its confirmation shows the format info and sends nothing. */
    fun onSubmitClicked() {
        // An empty or null field becomes "", so it fails the length check. For example, "abc12"
        // has length 5, which is below 6, so the format info is shown and no request is made.
        val password = newPassword.get().orEmpty()
        // A null confirmation never equals a non-null password, so it is treated as a mismatch.
        if (password.length < MIN_PASSWORD_LENGTH || password != confirmPassword.get()) {
            view?.showChangePasswordInfo()
            return
        }
        setIsLoading(true)
        viewModelScope.launch {
            try {
                val response = if (isResetPassword.get()) {
                    dataManager.resetPassword(email.orEmpty(), pin.orEmpty(), password)
                } else {
                    dataManager.updatePassword(currentPassword.get().orEmpty(), password)
                }
                // Cleared before the outcome is dispatched; the catch block clears it too, so the
                // spinner never stays on.
                setIsLoading(false)
                when {
                    // A failed response shows the server's message, or errorMessage() when the
                    // server sends none.
                    response.hasError() -> view?.showDialog(getString(R.string.error_title), response.message ?: errorMessage(), null)
                    // A successful reset hands the email to the view, while a successful change
                    // simply closes the screen.
                    isResetPassword.get() -> view?.showResetPasswordSuccess(email.orEmpty())
                    else -> view?.finishScreen()
                }
            } catch (e: Exception) {
                setIsLoading(false)
                view?.showErrorMessage(e)
            }
        }
    }

    companion object {
        /** The back end's minimum. */
        const val MIN_PASSWORD_LENGTH = 6
    }
}
