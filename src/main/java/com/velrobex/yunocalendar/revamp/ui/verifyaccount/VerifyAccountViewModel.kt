package com.velrobex.yunocalendar.revamp.ui.verifyaccount

import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import app.base.BaseAdsViewModel
import app.data.DataManager
import app.verify.account.VerifyAccountVerifyContinuation
import com.google.android.gms.internal.ads.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.launch
import verify.VerifyAccountView

/** Verify account: checks the PIN mailed to [email], for a new account or for an account that resets its password or is deleted. */
@HiltViewModel
class VerifyAccountViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseAdsViewModel<VerifyAccountView>(dataManager, schedulerProvider) {

    var email: String? = null
    var isResetPassword: Boolean = false
    var isDeleteAccount: Boolean = false

    /** The account the PIN is checked for. */
    var username: String? = null
    var isPhoneVerified: Boolean = false
    var isEmailVerified: Boolean = false

    val instructions = ObservableField("")
    val verificationCode = ObservableField("")

    /** A running subscription of this screen, disposed when the screen stops. */
    var disposable: Disposable? = null

    /** A password reset or a deletion is for an account whose e-mail is already verified. */
    fun onExtrasLoaded() {
        username = email
        isEmailVerified = isResetPassword || isDeleteAccount
        setContentVisible(true)
        setLoadingVisible(false)
    }

    fun verify() {
        navigator?.showLoading()
        viewModelScope.launch {
            VerifyAccountVerifyContinuation(this@VerifyAccountViewModel)
        }
    }
}
