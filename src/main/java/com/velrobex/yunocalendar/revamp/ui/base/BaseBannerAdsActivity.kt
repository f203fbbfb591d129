package com.velrobex.yunocalendar.revamp.ui.base

import android.os.Bundle
import ads.AdsManager
import app.ui.base.BaseViewModel
import logging.AppLogger

/** Base of the data-bound screens with a banner and an interstitial shown on leaving (calendar events). */
abstract class BaseBannerAdsActivity : BaseBoundActivity() {

    private val bannerAdsManager = AdsManager()

    abstract fun getTagName(): String

    /** Called first in onCreate, before the layout is bound. */
    abstract fun onBeforeSetup()

    abstract fun getLayoutResId(): Int

    abstract fun getEventsViewModel(): BaseViewModel<*, *>

    override fun bindingLayoutId(): Int = getLayoutResId()

    override fun bindingViewModel(): BaseViewModel<*, *>? = getEventsViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        onBeforeSetup()
        super.onCreate(savedInstanceState)
        AppLogger.d(getTagName() + ": onCreate")
    }

    fun getBannerAdsManager(): AdsManager = bannerAdsManager

    /** Loads the interstitial shown when the user leaves the screen. */
    fun setupInterstitialAd(adUnitId: String) {
        bannerAdsManager.loadInterstitialAd(this, adUnitId)
    }

    /** Shows the screen's progress while its data is read again. */
    fun showRefreshIndicator() {
        showLoading()
    }

    fun hideRefreshIndicator() {
        hideLoading()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (bannerAdsManager.isInterstitialAdReady()) {
            bannerAdsManager.showInterstitialAd(this)
        } else {
            super.onBackPressed()
        }
    }
}
