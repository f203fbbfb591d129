package com.velrobex.yunocalendar.revamp.ui.login

import app.data.ApiResult
import app.data.DataManager
import base.BaseNavigatorViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.auth.YunoUser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import login.LoginView

/** Login chooser: signs in with a third-party account or e-mail and password, then tells the screen whether it was the first login. */
@HiltViewModel
class LoginViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseNavigatorViewModel<LoginView>(dataManager, schedulerProvider) {

    suspend fun collectFirstLoginOrPassAndLogin(user: YunoUser) {
        onLoginResult(dataManager.loginWithThirdParty(user.idToken ?: "", user.email ?: ""))
    }

    suspend fun collectFirstLoginOrPassAndLogin(email: String, password: String) {
        onLoginResult(dataManager.loginWithEmailPassword(email, password))
    }

    /** A failed login shows its error; a good one reads isFirstLogin from the fresh profile. */
    private suspend fun onLoginResult(result: ApiResult<*>) {
        if (result.status != ApiResult.STATUS_SUCCESS) {
            navigator?.hideLoadingDialog()
            navigator?.showErrorMessage(result.error ?: Exception(errorMessage()))
            return
        }
        val isFirstLogin = try {
            dataManager.getUserProfile().data?.isFirstLogin == true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
        navigator?.hideLoadingDialog()
        navigator?.onFirstLoginChecked(isFirstLogin)
    }
}
