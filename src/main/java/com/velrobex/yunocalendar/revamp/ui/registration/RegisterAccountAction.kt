/*
 * Handles the Register button for a RegistrationViewModel. The password is checked first, then the
 * birthday, and only then is the form sent in the view model's coroutine scope. Nothing happens at
 * all without a navigator. After the request, the navigator is read again from the view model, and
 * each call on it is skipped if it is null by then.
 */
package com.velrobex.yunocalendar.revamp.ui.registration

import androidx.lifecycle.viewModelScope
import com.velrobex.yunocalendar.revamp.ui.changepassword.ChangePasswordViewModel
import kotlinx.coroutines.launch
import util.CalendarUtils

/** The registration form's Register button: checks the password and birthday, sends the form, then opens the PIN screen for the e-mail. */
class RegisterAccountAction(private val viewModel: RegistrationViewModel) {

    fun onRegisterClicked() {
        val navigator = viewModel.navigator ?: return
        val password = viewModel.password.get().orEmpty()
        // Rejected when shorter than the minimum or different from the confirmation. A null
        // confirmation never matches.
        if (password.length < ChangePasswordViewModel.MIN_PASSWORD_LENGTH || password != viewModel.confirmPassword.get()) {
            navigator.showChangePasswordFormatInfo()
            return
        }
        val birthday = viewModel.birthday
        // Without a birthday the picker opens instead, with weeks starting on the day the user's
        // setting picks, and nothing is sent.
        if (birthday == null) {
            navigator.showBirthdayPicker(CalendarUtils.getFirstDayOfWeek(viewModel.dataManager.cEnableMondayAsFirstDayOfWeek()))
            return
        }
        val email = viewModel.email.get().orEmpty()
        // The first word is the first name, the rest the last name.
        val name = viewModel.name.get().orEmpty().trim()
        // "Ann Lee Ray" gives "Ann" and "Lee Ray". A single word such as "Ann" gives "Ann" and an
        // empty last name.
        val firstName = name.substringBefore(' ')
        val lastName = name.substringAfter(' ', "").trim()
        navigator.showLoading()
        viewModel.viewModelScope.launch {
            try {
                val response = viewModel.dataManager.registerAccount(firstName, lastName, email, password, birthday)
                // Loading is hidden on every path, including a thrown exception. An error response
                // shows its own message, or the generic one when that message is null.
                viewModel.navigator?.hideLoading()
                if (response.hasError()) {
                    viewModel.navigator?.showErrorMessage(Exception(response.message ?: viewModel.errorMessage()))
                } else {
                    viewModel.navigator?.startVerifyAccountActivity(email)
                }
            } catch (e: Exception) {
                viewModel.navigator?.hideLoading()
                viewModel.navigator?.showErrorMessage(e)
            }
        }
    }
}
