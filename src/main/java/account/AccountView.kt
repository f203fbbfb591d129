/*
 * Declares the calls the account screen answers: editing the user name, opening the password,
 * settings and deletion screens, hiding its loading and progress states, showing messages, errors
 * and dialogs, and going back.
 */
package account

import android.content.DialogInterface

/** The account screen as its layout and jobs drive it. */
interface AccountView : app.ui.base.AccountView {
    fun onEditName(name: String)

    fun openChangePassword()

    fun openAccountSettings()

    fun openDeleteAccount()

    fun hideLoading()

    fun hideProgress()

    fun dismissProgressDialog()

    fun showMessage(messageId: Int)

    fun showError(error: Throwable)

    fun showDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?)

    fun showAlert(title: String?, message: String?, callback: DialogInterface.OnClickListener?)

    /**
     * The negative callback comes before the positive one, the reverse of the order of the texts.
     */
    fun showConfirmDialog(
        title: String?,
        content: String?,
        positiveText: String?,
        negativeText: String?,
        negativeCallback: DialogInterface.OnClickListener?,
        positiveCallback: DialogInterface.OnClickListener?
    )

    fun navigateBack()
}
