/*
 * Runs as a suspend function in a coroutine. It shows loading, and for an e-mail and password
 * login it first signs in again with the profile's e-mail; it then hides the delete notice and
 * calls deleteAccountLogout. Any exception hides loading and goes to handleError.
 */
package account.jobs

import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel
import kotlinx.coroutines.CoroutineScope

/** Deletes the account once confirmed; an e-mail and password account first proves [password] by signing in. */
class ConfirmDeleteAccountTask(
    private val viewModel: AccountViewModel,
    private val password: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.view?.showLoading()
        try {
            if (viewModel.isEmailPasswordLogin.get()) {
                val result = viewModel.dataManager.loginWithEmailPassword(viewModel.userProfile.email.orEmpty(), password)
                // A failed sign-in is thrown, so the catch reports it and nothing is deleted.
                result.error?.let { throw it }
            }
            viewModel.isDeleteNoticeVisible.set(false)
            deleteAccountLogout(viewModel)
        } catch (e: Exception) {
            viewModel.view?.hideLoading()
            viewModel.handleError(e)
        }
    }
}
