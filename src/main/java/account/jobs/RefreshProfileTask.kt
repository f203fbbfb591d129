/*
 * Runs in a coroutine with isLoading set throughout. It fetches the profile, and when the reply
 * holds data and no error, stores it on the view model and fills the screen from it. Otherwise it
 * shows the reply's message; a thrown exception goes to handleError.
 */
package account.jobs

import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel
import kotlinx.coroutines.CoroutineScope

/** Fetches the profile again and refills the account screen with it. */
class RefreshProfileTask(private val viewModel: AccountViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.isLoading.set(true)
        try {
            val response = viewModel.dataManager.getUserProfile()
            val profile = response.data
            if (response.hasError() || profile == null) {
                viewModel.view?.showMessageDialog(null, response.message, null)
            } else {
                viewModel.userProfile = profile
                viewModel.populateProfile(profile, viewModel.dataManager.getContext())
            }
        } catch (e: Exception) {
            viewModel.handleError(e)
        } finally {
            // Cleared on every path, a thrown exception included.
            viewModel.isLoading.set(false)
        }
    }
}
