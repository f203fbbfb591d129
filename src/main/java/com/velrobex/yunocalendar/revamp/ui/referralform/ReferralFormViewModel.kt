/*
 * Applies a referral code typed into the form. The entered text sits in referralCode. When it is
 * not empty, onDoneClicked shows the loader through the navigator and calls
 * dataManager.applyReferralCode in viewModelScope. On success it closes the loader and shows an
 * alert whose message includes referral's awardedDaysPerReferral; any exception closes the loader
 * and goes to handleError. The activity must set navigator first, since every screen update here
 * goes through it.
 */
package com.velrobex.yunocalendar.revamp.ui.referralform

import android.text.TextUtils
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Referral
import com.velrobex.yunocalendar.revamp.data.remote.model.referral.ApplyReferralCodeApiResponse
import app.data.DataManager
import kotlinx.coroutines.launch
import referral.ReferralFormOkListener
import referral.ReferralFormView
import app.base.BaseAdsViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ReferralFormViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) : BaseAdsViewModel<ReferralFormView>(dataManager, schedulerProvider){

    /**
     * Must be non-null by the time an apply call succeeds, because the success message reads
     * awardedDaysPerReferral from it with !!.
     */
    var referral: Referral? = null

    val referralCode = ObservableField("")

    val referralCodeMessage = ObservableField("")

    init{
        setDataLoaded(false)
        setLoading(true)
    }

    fun onDoneClicked(){
        // TextUtils.isEmpty is true for both null and "", so a blank code makes the tap do
        // nothing: no loader and no request.
        if (!TextUtils.isEmpty(referralCode.get())) {
            navigator?.onHasReferralCodeClicked()
            viewModelScope.launch {
                try {
                    val response: ApplyReferralCodeApiResponse =
                        dataManager.applyReferralCode(referralCode.get()!!)
                    navigator?.dismissHasReferralCodeLoader()
                    navigator?.showAlertDialog(
                        title = getString(R.string.referral_form_screen_referral_code_applied_success_title),
                        message = getFormattedString(
                            R.string.referral_form_screen_referral_code_applied_success_message,
                            referral!!.awardedDaysPerReferral
                        ),
                        okListener = ReferralFormOkListener(
                            screenView = this@ReferralFormViewModel
                        )
                    )
                } catch (e: Exception) {
                    // The loader is dismissed on this path too, before handleError, so a failed
                    // request does not leave it on screen.
                    navigator?.dismissHasReferralCodeLoader()
                    handleError(e)
                }
            }
        }
    }
}
