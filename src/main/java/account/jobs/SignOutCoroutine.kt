/*
 * Starts sign-out from the account screen. With no cached profile it only navigates back.
 * Otherwise it asks for confirmation, and only the Yes button runs a SignOutListener built with
 * that profile. No has no callback.
 */
package account.jobs

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel

fun signOut(
    viewModel: AccountViewModel
) {
    val currentProfile = viewModel.dataManager.getCachedUserProfile()
    if (currentProfile == null) {
        viewModel.view?.navigateBack()
        return
    }

    viewModel.view?.showConfirmDialog(
        title = viewModel.getString(R.string.account_screen_sign_out_prompt_title),
        content = viewModel.getString(R.string.account_screen_sign_out_prompt_message),
        positiveText = viewModel.getString(R.string.yes),
        negativeText = viewModel.getString(R.string.no),
        negativeCallback = null,
        positiveCallback = SignOutListener(currentProfile, viewModel = viewModel)
    )
}
