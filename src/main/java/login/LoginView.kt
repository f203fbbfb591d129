package login

import app.base.LoginView as ErrorView
import com.velrobex.auth.YunoUser

/** The login chooser as its view model drives it. */
interface LoginView : ErrorView {

    fun updateUI(user: YunoUser?)

    fun initialize()

    fun onFirstLoginChecked(isFirstLogin: Boolean)

    fun navigateToLoginEmail()

    fun showLoading()

    fun hideLoading()

    fun showLoadingDialog() = showLoading()

    fun hideLoadingDialog() = hideLoading()
}
