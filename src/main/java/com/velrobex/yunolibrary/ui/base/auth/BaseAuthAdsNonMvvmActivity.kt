package com.velrobex.yunolibrary.ui.base.auth

import com.velrobex.auth.YunoUser
import com.velrobex.yunolibrary.ui.base.ads.BaseAdsNonMvvmActivity
import purchasefactory.PurchaseManagerFactory
import purchasemanager.PurchaseManager

/** Base of the screens with ads that follow the signed-in user and hear when an interstitial closes. */
abstract class BaseAuthAdsNonMvvmActivity : BaseAdsNonMvvmActivity() {

    private var cachedPurchaseManager: PurchaseManager<*, *>? = null

    override val purchaseManager: PurchaseManager<*, *>
        get() {
            if (cachedPurchaseManager == null) {
                cachedPurchaseManager = PurchaseManagerFactory.create()
            }
            return cachedPurchaseManager!!
        }

    abstract fun onUserSignedIn(yunoUser: YunoUser)

    abstract fun onUserSignedOut()

    /** The interstitial shown by this screen has closed. */
    abstract fun onInterstitialAdClosed()
}
