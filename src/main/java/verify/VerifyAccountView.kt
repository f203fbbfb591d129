package verify

import android.content.DialogInterface
import app.base.LoginView
import app.ui.base.BaseViewModel
import com.velrobex.yunocalendar.revamp.ui.verifyaccount.VerifyAccountViewModel

/** The verify-account (PIN) screen as its view model drives it. */
interface VerifyAccountView : LoginView {

    fun getBaseViewModel(): BaseViewModel<*, *>

    /** The PIN checked out: the screen returns the e-mail and PIN to its caller. */
    fun onVerified(email: String, pin: String)

    fun showLoading()

    fun hideLoading()

    fun showAlertDialog(title: String?, message: String?, okListener: DialogInterface.OnClickListener?)

    fun onAccountVerified(email: String?, pin: String?) = onVerified(email ?: "", pin ?: "")

    /** The last PIN digit was typed: the PIN is sent for checking. */
    fun onPinComplete() {
        (getBaseViewModel() as VerifyAccountViewModel).verify()
    }
}
