package com.velrobex.yunocalendar.revamp.ui.referral

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import base.BaseNavigatorViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.yunocalendar.revamp.data.remote.model.Referral
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import referral.ReferralNavigator
import ui.referral.ReferralInitCoroutine

/** Refer a friend: the user's own code to share, the ad-free days left and those still claimable. */
@HiltViewModel
class ReferralViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseNavigatorViewModel<ReferralNavigator>(dataManager, schedulerProvider) {

    /** The referral last loaded. */
    var savedViewModel: Referral? = null

    /** Whether the share reward dialog was already shown on this screen. */
    var shareRewarded: Boolean = false

    val code = ObservableField("")
    val label = ObservableField("")
    val pendingResult = ObservableField("")

    /** The claimable ad-free days text. */
    val viewModel = ObservableField("")
    val isPremium = ObservableBoolean(false)
    val canClaim = ObservableBoolean(false)

    fun init() {
        navigator?.showLoading()
        viewModelScope.launch {
            ReferralInitCoroutine(this@ReferralViewModel)()
        }
    }

    fun onRetry() {
        init()
    }

    fun onShareClicked() {
        navigator?.shareReferralCode(code.get())
    }

    fun onCopyClicked() {
        navigator?.copyToClipboard(code.get().orEmpty())
    }

    fun onTermsClicked() {
        navigator?.showTermsAndConditions()
    }

    fun onLearnMoreClicked() {
        navigator?.showReferralLearnMore()
    }
}
