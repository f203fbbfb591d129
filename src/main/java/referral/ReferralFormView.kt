package referral

import android.content.DialogInterface
import app.base.LoginView
import com.velrobex.auth.YunoUser

/** The referral-code form as its view model drives it. */
interface ReferralFormView : LoginView {

    fun onUserChanged(user: YunoUser)

    fun setupListeners()

    /** Returns RESULT_OK to the screen that opened the form. */
    fun finishWithResult()

    fun showLoading()

    fun hideLoading()

    fun showAlertDialog(title: String?, message: String?, okListener: DialogInterface.OnClickListener?)

    /** A code is being checked: the loader shows. */
    fun onHasReferralCodeClicked() = showLoading()

    fun dismissHasReferralCodeLoader() = hideLoading()

    fun dismissLoading() = hideLoading()

    fun showErrorDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?) =
        showAlertDialog(title, message, listener)
}
