package login

import app.ui.base.AccountView

/** What the e-mail login layout asks of its screen: the status, action and forgot-password texts. */
interface LoginEmailNavigator : AccountView {
    fun onSecondaryStatusClicked()

    fun onActionClicked()

    fun onForgotPasswordClicked(email: String?)
}
