package referral

import android.content.DialogInterface
import com.velrobex.auth.YunoUser

/** The refer-a-friend screen as its view model drives it. */
interface ReferralNavigator {

    fun showUser(user: YunoUser)

    fun shareReferralCode(referralCode: String?)

    fun showTermsAndConditions()

    fun showReferralLearnMore()

    fun copyToClipboard(code: String)

    fun showLoading()

    fun hideLoading()

    fun showAlertDialog(title: String?, message: String?, okListener: DialogInterface.OnClickListener?)

    fun dismissLoading() = hideLoading()

    /** A message dialog; [onDismissed] runs when it is closed with OK. */
    fun showDialog(title: String?, message: String?, onDismissed: (() -> Unit)?) {
        showAlertDialog(title, message, onDismissed?.let { action -> DialogInterface.OnClickListener { _, _ -> action() } })
    }
}
