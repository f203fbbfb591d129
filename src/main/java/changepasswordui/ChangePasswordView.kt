package changepasswordui

import android.content.DialogInterface
import app.base.LoginView

/** The change / reset password screen as its view model drives it. */
interface ChangePasswordView : LoginView {

    fun showChangePasswordInfo()

    fun showResetPasswordSuccess(email: String)

    fun showDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?)

    fun finishScreen()
}
