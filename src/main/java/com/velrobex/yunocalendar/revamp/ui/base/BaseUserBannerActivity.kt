package com.velrobex.yunocalendar.revamp.ui.base

import android.widget.FrameLayout
import ads.AdsManager
import com.velrobex.auth.YunoUser
import com.velrobex.yunolibrary.ui.base.BaseNonMvvmActivity

/** Base of the screens without a view model that show a banner and follow the signed-in user (exhibition details). */
abstract class BaseUserBannerActivity : BaseNonMvvmActivity() {

    val adsManager: AdsManager = AdsManager()

    fun loadBannerAd(frameLayout: FrameLayout?, adUnitId: String) {
        adsManager.loadBannerAd(this, frameLayout, adUnitId, false)
    }

    /** The signed-in user is known. */
    abstract fun onUserLoaded(yunoUser: YunoUser)

    abstract fun onSignedOut()
}
