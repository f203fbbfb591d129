/*
 * Adds ads gating and shared error routing to the base view model for views that implement
 * LoginView. The parent's ads flow is rewritten so that a cached profile with showAds set to false
 * forces NO. Errors go through handleDialogError or handleError. Depending on the throwable's type
 * and error code, these log the user out, broadcast events on the default EventBus, or show a
 * dialog or message on the attached view. Timeouts and unknown hosts first probe the server in a
 * coroutine, to choose between a server and a network exception. onResume runs a pending refetch
 * flagged by needsRefetch and re-stores the ads status.
 */
package app.base

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import ads.ShowAdsState as AdsState
import app.ui.base.BaseViewModel
import app.data.DataManager
import com.google.android.gms.internal.ads.SchedulerProvider
import app.util.AdsStatusUtils
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.ShowLoginStateEvent
import com.velrobex.yunocalendar.eventbus.UpdateDrawerHeaderEvent
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import com.velrobex.yunocalendar.revamp.data.remote.model.AuthenticationThrowable
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.ServerConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.YunoCalendarThrowable
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.reactivex.exceptions.CompositeException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

abstract class BaseAdsViewModel<N : LoginView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider
) : BaseViewModel<DataManager, N>(dataManager, schedulerProvider) {

    /**
     * Set from outside to request an event reload; onResume clears it before refetching, so one
     * set flag yields exactly one refetch.
     */
    var needsRefetch: Boolean = false

    /** The locale of the app language, for dates and pickers. */
    val localeProvider = LocaleProvider(dataManager)

    /**
     * mapLatest re-reads the cached profile on each upstream emission. Only an explicit false
     * hides ads: a missing profile or any other showAds value passes the upstream state through.
     * For example, upstream YES with showAds false yields NO.
     */
    final override fun getShouldShowAdsFlow(): Flow<AdsState> = super.getShouldShowAdsFlow().mapLatest { adsState ->
        val currentUserProfile = dataManager.getCachedUserProfile()
        if (currentUserProfile != null && currentUserProfile.showAds == false){
            AdsState.NO
        } else {
            adsState
        }
    }

    /**
     * Dialog variant of handleError. Every branch except the timeout one ends with showErrorDialog
     * and the caller's listener. Because logout is launched rather than awaited, the dialog can
     * appear before logout finishes.
     */
    fun handleDialogError(e: java.lang.Exception, listener: DialogInterface.OnClickListener?) {
        // typed as Throwable so the Yuno throwables can be checked
        val throwable: Throwable = e
        if (throwable is AuthenticationThrowable) {
            viewModelScope.launch {
                // Runs in viewModelScope, so the logout is cancelled if the view model is cleared
                // before it completes.
                dataManager.logout(null)
            }
            view?.showErrorDialog(
                e,
                listener
            )
        } else if(throwable is YunoCalendarThrowable){
            // codes 7 and 12 end the user's session
            if(throwable.errorCode == 7 || throwable.errorCode == 12){
                viewModelScope.launch {
                    dataManager.logout(null)
                }
                // Posted right after launching logout, so subscribers update the drawer header and
                // show the login prompt with the logout message.
                EventBus.getDefault().post(UpdateDrawerHeaderEvent())
                EventBus.getDefault().post(ShowLoginStateEvent(getString(R.string.home_screen_logout_message)))

                // show dialog
                view?.showErrorDialog(
                    e,
                    listener
                )
            } else {
                view?.showErrorDialog(
                    e,
                    listener
                )
            }

        } else if(throwable is MyClientRequestException){
            // Uses the same session-ending codes and the same steps as the branch above, but keyed
            // on the client request exception's code.
            if(throwable.errorCode == 7 || throwable.errorCode == 12){

                viewModelScope.launch {
                    dataManager.logout(null)
                }

                EventBus.getDefault().post(UpdateDrawerHeaderEvent())
                EventBus.getDefault().post(ShowLoginStateEvent(getString(R.string.home_screen_logout_message)))

                // show dialog
                view?.showErrorDialog(
                    e,
                    listener
                )
            } else {
                view?.showErrorDialog(
                    e,
                    listener
                )
            }
        } else if(throwable is HttpRequestTimeoutException
            || throwable is SocketTimeoutException
            || throwable is UnknownHostException){
            // check connectivity
            viewModelScope.launch {
                // A reachable server means the device is online, so the failure is reported as a
                // server problem; otherwise as a network problem. Both carry errorMessage() from
                // the base class.
                if(dataManager.isServerReachable()){
                    view?.showErrorMessage(ServerConnectionException(errorMessage()))
                } else {
                    view?.showErrorMessage(NetworkConnectionException(errorMessage()))
                }
            }
        } else {
            // Everything else reaches the dialog unchanged, ServerResponseException included.
            view?.showErrorDialog(e, listener)
        }
    }

    /**
     * Message variant of handleDialogError. CompositeException is unpacked recursively, so each
     * inner throwable is handled on its own; one composite can therefore show several messages or
     * start several logouts.
     */
    fun handleError(e: Throwable) {
        if(e is CompositeException){
            val throwables: List<Throwable> = e.exceptions
            for (throwable in throwables){
                handleError(throwable)
            }
        } else if(e is AuthenticationThrowable){
            viewModelScope.launch {
                dataManager.logout(null)
            }

            // Unlike handleDialogError, an authentication failure here shows a message rather than
            // a dialog and posts no events.
            view?.showErrorMessage(e)

        } else if(e is YunoCalendarThrowable){
            // codes 7 and 12 end the user's session
            if(e.errorCode == 7 || e.errorCode == 12){
                viewModelScope.launch {
                    dataManager.logout(null)
                }
                EventBus.getDefault().post(UpdateDrawerHeaderEvent())
                EventBus.getDefault().post(ShowLoginStateEvent(getString(R.string.home_screen_logout_message)))

                // Session-ending codes still escalate to a dialog, with a listener built from this
                // view model.
                view?.showErrorDialog(
                    e,
                    CoroutineLauncher(this@BaseAdsViewModel)
                )
            } else {
                // Any other code only shows a message.
                view?.showErrorMessage(e)
            }

        } else if(e is MyClientRequestException){
            if(e.errorCode == 7 || e.errorCode == 12){
                viewModelScope.launch {
                    dataManager.logout(null)
                }
                EventBus.getDefault().post(UpdateDrawerHeaderEvent())
                EventBus.getDefault().post(ShowLoginStateEvent(getString(R.string.home_screen_logout_message)))
                view?.showErrorDialog(
                    e,
                    ErrorClickListener(this, 0)
                )
            } else {
                view?.showErrorMessage(e)
            }
        } else if(e is HttpRequestTimeoutException
            || e is SocketTimeoutException
            || e is UnknownHostException){
            // check connectivity
            viewModelScope.launch {
                if(dataManager.isServerReachable()){
                    view?.showErrorMessage(ServerConnectionException(errorMessage()))
                } else {
                    view?.showErrorMessage(NetworkConnectionException(errorMessage()))
                }
            }
        } else if(e is ServerResponseException){
            // Passed as is; BaseErrorView.showErrorMessage parses the server text of this
            // exception.
            view?.showErrorMessage(e)
        } else {
            view?.showErrorMessage(e)
        }
    }

    /**
     * Open so subclasses can replace the reload; the base version launches refetchEvents in
     * viewModelScope without waiting for it.
     */
    open fun refetchCalendarEvents(){
        viewModelScope.launch {
            dataManager.refetchEvents()
        }
    }

    /**
     * Called from the fragment's onResume in BaseErrorView, so it runs each time the screen comes
     * back to the foreground.
     */
    fun onResume(){
        if(needsRefetch){
            needsRefetch = false
            refetchCalendarEvents()
        }

        viewModelScope.launch {
            // On every resume, reads the stored ads status, passes it through
            // AdsStatusUtils.isEnabled and writes the result back.
            dataManager.setAdsStatus(AdsStatusUtils.isEnabled(dataManager.getAdsStatus()))
        }
    }
}
