package loginemail

import login.LoginEmailNavigator

/** The e-mail login screen as its view model drives it; the layout's texts lead to registration, back and the reset dialog. */
interface LoginEmailView : LoginEmailNavigator {
    fun openVerifyAccount(email: String)

    fun navigateToChangePassword(email: String, pin: String)

    fun navigateToRegistration()

    fun closeScreen()

    fun navigateToVerifyAccount(emailAddress: String)

    fun showResetPasswordDialog(email: String)

    fun onFirstLoginChecked(isFirstLogin: Boolean)

    override fun onSecondaryStatusClicked() {
        navigateToRegistration()
    }

    override fun onActionClicked() {
        closeScreen()
    }

    override fun onForgotPasswordClicked(email: String?) {
        showResetPasswordDialog(email.orEmpty())
    }
}
