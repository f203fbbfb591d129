package com.velrobex.yunocalendar.revamp.ui.loginemail

import android.util.Patterns
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import app.data.ApiResult
import app.data.DataManager
import base.BaseNavigatorViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.MyClientRequestException
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch
import loginemail.LoginEmailView

/** View model of the e-mail login screen: the form, the status overlay, login, retry and the password-reset request. */
@HiltViewModel
class LoginEmailViewModel @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider
) : BaseNavigatorViewModel<LoginEmailView>(dataManager, schedulerProvider) {

    /** One login attempt, kept so that a failed one can be sent again. */
    data class LoginRequest(val email: String?, val password: String?, val isFirstLogin: Boolean)

    @JvmField
    val email = ObservableField<String>()

    @JvmField
    val password = ObservableField<String>()

    @JvmField
    val emailErrorMessage = ObservableField<String>()

    @JvmField
    val passwordErrorMessage = ObservableField<String>()

    /** The message of the status overlay. */
    @JvmField
    val status = ObservableField<String>()

    /** The text under the form that leads to registration. */
    @JvmField
    val secondaryStatus = ObservableField<String>(getString(R.string.registration_screen_title))

    /** Whether the status overlay covers the form. */
    @JvmField
    val isProgress = ObservableBoolean(false)

    /** Whether a request runs (spinners in place of the login button). */
    @JvmField
    val isProgressShown = ObservableBoolean(false)

    /** The status overlay, as the screen's back handling names it. */
    val isOverlayShown: ObservableBoolean
        get() = isProgress

    /** Whether the overlay's button sends [retryRequest] again (a connection failure) or only closes the overlay. */
    @JvmField
    var canRetry = false

    @JvmField
    var retryRequest: LoginRequest? = null

    /** A login that succeeded while no screen was attached, not handed over yet. */
    var hasPendingLoginResult = false
        private set

    var pendingIsFirstLogin = false
        private set

    /** Logs in with [email] and [password]; [isFirstLogin] is true right after registration. */
    fun login(email: String?, password: String?, isFirstLogin: Boolean) {
        emailErrorMessage.set(null)
        passwordErrorMessage.set(null)
        if (email.isNullOrEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailErrorMessage.set(getString(R.string.auth_reset_password_invalid_email_description))
            return
        }
        if (password.isNullOrEmpty()) {
            passwordErrorMessage.set(getString(R.string.change_password_format_info_message))
            return
        }
        send(LoginRequest(email, password, isFirstLogin))
    }

    /** Sends a failed login again. */
    fun retry(request: LoginRequest?) {
        if (request == null) {
            isProgress.set(false)
            return
        }
        send(request)
    }

    private fun send(request: LoginRequest) {
        canRetry = false
        retryRequest = null
        isProgress.set(false)
        isProgressShown.set(true)
        viewModelScope.launch {
            val result = try {
                dataManager.loginWithEmailPassword(request.email!!, request.password!!)
            } catch (e: Exception) {
                ApiResult.error(e)
            }
            isProgressShown.set(false)
            val error = result.error
            when {
                error == null -> if (navigator != null) {
                    onLoginCompleted(request.isFirstLogin)
                } else {
                    // No screen is attached: the overlay stays up and back delivers the result.
                    hasPendingLoginResult = true
                    pendingIsFirstLogin = request.isFirstLogin
                    status.set(null)
                    isProgress.set(true)
                }
                error is MyClientRequestException && error.errorCode == NOT_VERIFIED ->
                    navigator?.navigateToVerifyAccount(request.email!!)
                else -> {
                    canRetry = error is IOException
                    retryRequest = if (canRetry) request else null
                    status.set(
                        if (canRetry) getString(R.string.network_error)
                        else error.message ?: getString(R.string.error_occurred)
                    )
                    isProgress.set(true)
                }
            }
        }
    }

    /** Hands a finished login to the screen, which returns whether it was the first one. */
    fun onLoginCompleted(isFirstLogin: Boolean) {
        hasPendingLoginResult = false
        isProgress.set(false)
        navigator?.onFirstLoginChecked(isFirstLogin)
    }

    /** Asks the server to mail a password-reset PIN to [email], then opens the PIN screen. */
    fun resetPassword(email: String) {
        val address = email.trim()
        if (address.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            navigator?.showMessageDialog(
                getString(R.string.auth_reset_password_invalid_email_title),
                getString(R.string.auth_reset_password_invalid_email_description),
                null
            )
            return
        }
        isProgressShown.set(true)
        viewModelScope.launch {
            try {
                val response = dataManager.requestPasswordReset(address)
                isProgressShown.set(false)
                if (response.hasError()) {
                    navigator?.showMessageDialog(getString(R.string.error_title), response.message, null)
                } else {
                    navigator?.openVerifyAccount(address)
                }
            } catch (e: Exception) {
                isProgressShown.set(false)
                navigator?.showMessageDialog(getString(R.string.error_title), e.message ?: getString(R.string.error_occurred), null)
            }
        }
    }

    companion object {
        /** The server's error code for an account whose e-mail is not verified yet. */
        private const val NOT_VERIFIED = 5
    }
}
