/*
 * Forces a sign-out after a login sync ends without success. Both callbacks hide progress, then
 * log out all devices and clear the session, post drawer-header and login-state events on the
 * default EventBus, and navigate back, all in the view model's coroutine scope. onResult first
 * shows an error. Any exception in the coroutine hides loading and goes to handleError.
 */
package account.jobs

import androidx.lifecycle.viewModelScope
import app.theme.UserDataSync
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.ShowLoginStateEvent
import com.velrobex.yunocalendar.eventbus.UpdateDrawerHeaderEvent
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AccountCallback(private val model: AccountViewModel) :
    UserDataSync.LoginSyncCallback {
    override fun onNotFound() {
        model.view?.hideProgress()
        model.viewModelScope.launch {
            try {
                // The session is cleared only after logoutAllDevices returns, so if it throws, the
                // catch runs and the session, events and navigation are all skipped.
                model.dataManager.logoutAllDevices(2)
                model.view?.hideLoading()
                model.dataManager.clearUserSession(null)
                val updateDrawerHeaderEvent = UpdateDrawerHeaderEvent()
                EventBus.getDefault().post(updateDrawerHeaderEvent)
                val showLoginStateEvent =
                    ShowLoginStateEvent(model.getString(R.string.home_screen_logout_message))
                EventBus.getDefault().post(showLoginStateEvent)
                model.view?.navigateBack()
            } catch (ex: Exception) {
                model.view?.hideLoading()
                model.handleError(ex)
            }
        }
    }

    override fun onResult(err: String?) {
        // A null, empty or whitespace-only message falls back to the generic error text. For
        // example, "  " shows error_occurred.
        if (err != null && !err.isBlank())
            model.view?.showError(Exception(err))
        else
            model.view?.showError(Exception(model.getString(R.string.error_occurred)))
        model.view?.hideProgress()
        model.viewModelScope.launch {
            try {
                model.dataManager.logoutAllDevices(2)
                model.view?.hideLoading()
                model.dataManager.clearUserSession(null)
                val updateDrawerHeaderEvent = UpdateDrawerHeaderEvent()
                EventBus.getDefault().post(updateDrawerHeaderEvent)
                val showLoginStateEvent =
                    ShowLoginStateEvent(model.getString(R.string.home_screen_logout_message))
                EventBus.getDefault().post(showLoginStateEvent)
                model.view?.navigateBack()
            } catch (ex: Exception) {
                model.view?.hideLoading()
                model.handleError(ex)
            }
        }
    }
}
