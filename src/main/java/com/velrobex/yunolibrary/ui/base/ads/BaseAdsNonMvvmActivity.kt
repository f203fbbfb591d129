package com.velrobex.yunolibrary.ui.base.ads

import android.view.View
import android.widget.FrameLayout
import ads.AdsManager
import com.velrobex.yunolibrary.ui.base.BaseNonMvvmActivity
import logging.AppLogger
import purchasemanager.PurchaseManager

/** Base of the screens without a view model that show ads; the banner is hidden once the remove-ads purchase is known. */
abstract class BaseAdsNonMvvmActivity : BaseNonMvvmActivity() {

    val adsManager: AdsManager = AdsManager()

    /** Whether this screen may show ads; false once the remove-ads product is owned. */
    var showAds: Boolean = true
        private set

    private var bannerFrame: FrameLayout? = null

    abstract val purchaseManager: PurchaseManager<*, *>

    /** Loads a banner into [frameLayout] unless ads are off for this user. */
    fun loadBannerAd(frameLayout: FrameLayout?, adUnitId: String) {
        bannerFrame = frameLayout
        if (showAds) {
            adsManager.loadBannerAd(this, frameLayout, adUnitId, false)
        } else {
            frameLayout?.visibility = View.GONE
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        restorePurchases()
    }

    /** Checks the purchase records again; the purchase bases fill this in. */
    open fun restorePurchases() {
    }

    /** The purchase check found (or did not find) the remove-ads product; [showAds] says whether ads stay on. */
    open fun removeAdsSuccess(removeAds: Boolean, showAds: Boolean) {
        AppLogger.d("removeAdsSuccess removeAds: $removeAds showAds: $showAds")
        this.showAds = showAds
        bannerFrame?.visibility = if (showAds) View.VISIBLE else View.GONE
    }

    /** The purchase check failed; ads stay as they are. */
    open fun updatePurchaseFailed() {
        AppLogger.e("updatePurchaseFailed")
    }
}
