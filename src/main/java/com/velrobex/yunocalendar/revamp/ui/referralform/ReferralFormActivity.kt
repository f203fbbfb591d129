/*
 * Hosts the referral code form. It binds the layout named by layoutId and sets itself as the view
 * model's navigator. It upper-cases the code field and routes that field's editor action to
 * ReferralFormEditorActionListener. Then it shows the loader and launches ReferralFormInitAction
 * in the view model's scope. ReferralFormViewModel calls back into it through the ReferralFormView
 * interface.
 */
package com.velrobex.yunocalendar.revamp.ui.referralform

import android.os.Bundle
import android.text.InputFilter
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.ReferralFormBinding as ActivityReferralFormBinding
import kotlinx.coroutines.launch
import referral.ReferralFormEditorActionListener
import referral.ReferralFormInitAction
import referral.ReferralFormView
import com.velrobex.yunocalendar.revamp.ui.base.BaseUserAdsActivity

@AndroidEntryPoint(BaseUserAdsActivity::class)
class ReferralFormActivity : Hilt_ReferralFormActivity(), ReferralFormView {

    companion object{
    }

    override val viewModelForScreen: BaseViewModel<*, *>
        get() = viewModel

    override val layoutId: Int = R.layout.activity_referral_form

    private lateinit var binding: ActivityReferralFormBinding

    override val screenName: String = "ReferralFormActivity"

    private val viewModel: ReferralFormViewModel by viewModels()


    override fun onUserChanged(user: YunoUser) {

    }

    override fun finishWithResult(){
        // The isFinishing check stops a second call from setting the result and finishing again
        // while the activity is already closing.
        if (!isFinishing){
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = viewDataBinding as ActivityReferralFormBinding
        // This must come before the navigator?. call below, or that call finds no navigator and
        // silently does nothing.
        viewModel.navigator = this
        AnalyticsHelper.logScreen(this, "Refer Form Screen")

        // AllCaps turns letters into capitals as they are typed, so the field only ever holds an
        // upper-case code.
        binding.editTextReferralCode.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.editTextReferralCode.setOnEditorActionListener(ReferralFormEditorActionListener(this))

        // Show the loader and start the initial load in the view model's scope
        val model = viewModel
        model.navigator?.onHasReferralCodeClicked()
        model.viewModelScope.launch(block = ReferralFormInitAction(model))
    }

    override fun setupListeners() {
    }
}
