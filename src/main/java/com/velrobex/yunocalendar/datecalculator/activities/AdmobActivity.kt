package com.velrobex.yunocalendar.datecalculator.activities

import android.widget.FrameLayout
import ads.AdsManager
import com.velrobex.auth.YunoUser
import com.velrobex.yunolibrary.ui.base.BaseNonMvvmActivity

/** Base of the date-calculator screens with a banner and an interstitial; hears when ads are ready and when the user changes. */
abstract class AdmobActivity : BaseNonMvvmActivity() {

    val adsManager: AdsManager = AdsManager()

    fun loadBannerAd(frameLayout: FrameLayout?, adUnitId: String) {
        adsManager.loadBannerAd(this, frameLayout, adUnitId, false)
    }

    /** An interstitial asked for by this screen has loaded. */
    abstract fun onAdsReady()

    /** The signed-in user has changed. */
    abstract fun onUserChanged(user: YunoUser)
}
