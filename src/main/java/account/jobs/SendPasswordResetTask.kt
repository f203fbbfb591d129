/*
 * Runs in a coroutine: it requests the reset, hides progress, then shows either an error dialog
 * with the server's message or a success alert built from fixed strings. A thrown exception also
 * hides progress before going to handleError.
 */
package account.jobs

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel
import kotlinx.coroutines.CoroutineScope

/** Asks the server to mail a password-reset message to [email] and tells the user the outcome. */
class SendPasswordResetTask(
    private val viewModel: AccountViewModel,
    private val email: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = viewModel.dataManager.requestPasswordReset(email)
            // Hidden before either dialog so the progress does not sit over the result.
            viewModel.view?.hideProgress()
            if (response.hasError()) {
                viewModel.view?.showMessageDialog(viewModel.getString(R.string.error_title), response.message, null)
            } else {
                viewModel.view?.showAlert(
                    title = viewModel.getString(R.string.auth_reset_password),
                    message = viewModel.getString(R.string.auth_reset_password_success),
                    callback = null
                )
            }
        } catch (e: Exception) {
            viewModel.view?.hideProgress()
            viewModel.handleError(e)
        }
    }
}
