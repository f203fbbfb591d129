/*
 * Deletes the account and then clears the local session. It posts drawer-header and login-state
 * events carrying the deletion-success message, and navigates back. Nothing is caught here, so if
 * deleteAccount throws, the session stays intact and the exception passes to the caller.
 */
package account.jobs

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.ShowLoginStateEvent
import com.velrobex.yunocalendar.eventbus.UpdateDrawerHeaderEvent
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel
import org.greenrobot.eventbus.EventBus

suspend fun deleteAccountLogout(
    viewModel: AccountViewModel
) {
    viewModel.dataManager.deleteAccount()
    viewModel.view?.hideLoading()
    viewModel.dataManager.clearUserSession(null)
    val updateDrawerHeaderEvent = UpdateDrawerHeaderEvent()
    EventBus.getDefault().post(updateDrawerHeaderEvent)
    val showLoginStateEvent =
        ShowLoginStateEvent(viewModel.getString(R.string.account_delete_request_success))
    EventBus.getDefault().post(showLoginStateEvent)
    viewModel.view?.navigateBack()
}
