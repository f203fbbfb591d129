/*
 * Handles the sign-out prompt's positive button. It logs the login type, shows loading and asks
 * the server to log out in the view model's scope. On an error it stops after handleError;
 * otherwise it clears the local session, posts UpdateDrawerHeaderEvent and ShowLoginStateEvent on
 * the default EventBus, and navigates back.
 */
package account.jobs

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.ShowLoginStateEvent
import com.velrobex.yunocalendar.eventbus.UpdateDrawerHeaderEvent
import com.velrobex.yunocalendar.revamp.data.remote.model.UserProfile
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel
import kotlinx.coroutines.launch
import logging.AppLogger
import org.greenrobot.eventbus.EventBus

/** The sign-out prompt's yes: logs [profile]'s account out on the server and here, then leaves the account screen. */
class SignOutListener(
    private val profile: UserProfile,
    private val viewModel: AccountViewModel
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppLogger.d("Signing out the ${profile.loginType} account")
        viewModel.view?.showLoading()
        // viewModelScope cancels this work if the view model is cleared before logout returns.
        viewModel.viewModelScope.launch {
            val result = viewModel.dataManager.logout(null)
            viewModel.view?.hideLoading()
            val error = result.error
            if (error != null) {
                viewModel.handleError(error)
                return@launch
            }
            // Reached only after the server logout succeeds, so a failed logout leaves the user
            // signed in here.
            viewModel.dataManager.clearUserSession(null)
            EventBus.getDefault().post(UpdateDrawerHeaderEvent())
            EventBus.getDefault().post(ShowLoginStateEvent(viewModel.getString(R.string.home_screen_logout_message)))
            viewModel.view?.navigateBack()
        }
    }
}
