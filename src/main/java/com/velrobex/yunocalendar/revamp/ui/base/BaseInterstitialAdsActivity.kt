package com.velrobex.yunocalendar.revamp.ui.base

import android.os.Bundle
import ads.AdsManager
import app.ui.base.BaseViewModel
import com.velrobex.auth.YunoUser
import logging.AppLogger

/** Base of the data-bound screens with a banner and an interstitial that follow the signed-in user (photo pager, referral). */
abstract class BaseInterstitialAdsActivity : BaseBoundActivity() {

    private val adsHelper = AdsManager()

    abstract fun getViewModelForScreen(): BaseViewModel<*, *>?

    abstract fun getLayoutResId(): Int

    abstract fun getScreenName(): String

    /** Called once the layout is bound. */
    abstract fun initViews()

    /** Shows the signed-in user. */
    open fun showUser(user: YunoUser) {
    }

    override fun bindingLayoutId(): Int = getLayoutResId()

    override fun bindingViewModel(): BaseViewModel<*, *>? = getViewModelForScreen()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d(getScreenName() + ": onCreate")
        initViews()
    }

    fun getAdsHelper(): AdsManager = adsHelper

    fun loadInterstitialAd(adUnitId: String) {
        adsHelper.loadInterstitialAd(this, adUnitId)
    }

    fun showToast(messageId: Int) {
        toast(messageId)
    }
}
