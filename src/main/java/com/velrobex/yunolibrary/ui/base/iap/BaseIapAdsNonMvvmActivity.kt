/*
 * Non-MVVM base activity that ties the shared purchase helper to the lifecycle and acts on
 * remove-ads purchase checks. onCreate, onResume, onStop and onDestroy are final, so subclasses
 * cannot override these lifecycle methods. Unlike the other variants, restorePurchases always
 * checks the record and passes the result on to removeAdsSuccess or updatePurchaseFailed.
 */
package com.velrobex.yunolibrary.ui.base.iap

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunolibrary.ui.base.ads.BaseAdsNonMvvmActivity
import kotlinx.coroutines.launch
import logging.AppLogger
import purchasefactory.PurchaseManagerFactory
import purchasehelper.PurchaseCallback
import purchasemanager.PurchaseManager
import purchaseprovider.PurchaseHelperProvider

/**
 * Base activity that supports both IAP and Ads
 *
 * Class with restore purchase function and override for the following functions
 * - onDestroy
 * - onStop
 * - Resume
 */
abstract class BaseIapAdsNonMvvmActivity : BaseAdsNonMvvmActivity() {

    private var cachedPurchaseManager: PurchaseManager<*, *>? = null

    /**
     * The first read creates the manager through the factory, and later reads return the cached
     * instance.
     */
    final override val purchaseManager: PurchaseManager<*, *>
        get() {
            if (cachedPurchaseManager == null) {
                cachedPurchaseManager = PurchaseManagerFactory.create()
            }
            return cachedPurchaseManager!!
        }

    protected var removeAdsSku: String? = null

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // restorePurchases reads this with !!, so it must run after onCreate.
        removeAdsSku = getString(R.string.sku_remove_ads_id)
        val purchaseHelper = PurchaseHelperProvider.get()
        purchaseHelper.register(this)
    }

    final override fun onStop() {
        super.onStop()
    }

    final override fun onResume() {
        super.onResume()
        val purchaseHelper = PurchaseHelperProvider.get()
        // Resumes the helper without auto restore.
        purchaseHelper.resume(this, false)
    }

    final override fun onDestroy() {
        val purchaseHelper = PurchaseHelperProvider.get()
        // The helper is told before super.onDestroy runs.
        purchaseHelper.onDestroy()
        super.onDestroy()
    }

    final override fun restorePurchases() {
        // Check the purchase records of the remove-ads product
        // and update the ads according to the result
        val purchaseHelper = PurchaseHelperProvider.get()
        val removeAdsDurationSku = removeAdsSku!!
        purchaseHelper.checkPurchase(this, removeAdsDurationSku, object : PurchaseCallback {
            override fun onPurchaseRetrieved(productId: String?, orderId: String?, removeAds: Boolean) {
                AppLogger.d("onPurchaseRecordRetrieved skuRemoveAds: " + removeAds)
                // Runs in lifecycleScope, so it is dropped if the activity is destroyed; removeAds
                // true gives removeAdsSuccess(true, false) and false gives (false, true).
                lifecycleScope.launch { removeAdsSuccess(removeAds, !removeAds) }
            }

            override fun onPurchaseRecordCheckFailed(errorSku: Throwable?) {
                AppLogger.e("onPurchaseRecordCheckFailed skuRemoveAds: " + errorSku)
                // A failed check goes to updatePurchaseFailed, also in lifecycleScope.
                lifecycleScope.launch { updatePurchaseFailed() }
            }

            override fun onPurchaseRecordRetrieved(orderId: String?, removeAds: Boolean) {
                AppLogger.d("onPurchaseRecordRetrieved skuRemoveAds: " + removeAds + "   orderId: " + orderId)
                // Same mapping as onPurchaseRetrieved; the order id is only logged.
                lifecycleScope.launch { removeAdsSuccess(removeAds, !removeAds) }
            }
        })
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val purchaseHelper = PurchaseHelperProvider.get()
        // The helper handles the result before the superclass does.
        purchaseHelper.handleActivityResult()
        super.onActivityResult(requestCode, resultCode, data)
    }
}
