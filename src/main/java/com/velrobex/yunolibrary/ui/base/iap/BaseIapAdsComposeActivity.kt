/*
 * Compose base activity that connects the shared purchase helper to the activity lifecycle in the
 * same way as the data-binding variant. On resume it passes isAutoRestoreEnabled() to the helper,
 * so subclasses decide whether auto restore happens. restorePurchases returns early unless auto
 * restore is on and the ViewModel's purchase map is empty, and its callbacks do nothing.
 * collectFlows keeps the purchase flow collected next to the superclass jobs.
 */
package com.velrobex.yunolibrary.ui.base.iap

import android.content.Intent
import android.os.Bundle
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunolibrary.ui.base.ads.BaseAdsComposeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import purchasefactory.PurchaseManagerFactory
import purchasehelper.PurchaseCallback
import purchasemanager.PurchaseManager
import purchaseprovider.PurchaseHelperProvider
import viewmodel.BaseComposeViewModel

abstract class BaseIapAdsComposeActivity<V : BaseComposeViewModel<*, *>>: BaseAdsComposeActivity<V>() {

    private var cachedPurchaseManager: PurchaseManager<*, *>? = null

    /**
     * Created through the factory on first read and reused for later reads.
     */
    final override val purchaseManager: PurchaseManager<*, *>
        get() {
            if (cachedPurchaseManager == null) {
                cachedPurchaseManager = PurchaseManagerFactory.create()
            }
            return cachedPurchaseManager!!
        }

    protected var removeAdsSku: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val purchaseHelper = PurchaseHelperProvider.get()
        // restorePurchases uses this with !!, so it depends on onCreate having run.
        removeAdsSku = getContext().getString(R.string.sku_remove_ads_id)
        purchaseHelper.register(this)
    }

    final override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        val purchaseHelper = PurchaseHelperProvider.get()
        // With the default isAutoRestoreEnabled the helper resumes without auto restore; a
        // subclass returning true turns it on.
        purchaseHelper.resume(this, isAutoRestoreEnabled())
    }

    override fun onDestroy() {
        val purchaseHelper = PurchaseHelperProvider.get()
        purchaseHelper.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        PurchaseHelperProvider.get().let {
            // The helper handles the result before the superclass does.
            it.handleActivityResult()
            super.onActivityResult(requestCode, resultCode, data)
        } ?: super.onActivityResult(requestCode, resultCode, data)
    }

    final override fun restorePurchases() {
        // Check the purchase records only when auto restore is on
        // and the purchase map of the ViewModel is still empty
        if (!PurchaseHelperProvider.get().isAutoRestorePurchases) {
            return
        }

        // Purchases are already known when the map has entries, so no record check is needed.
        if (viewModel.purchaseMapMutableStateFlow.value.isNotEmpty()) {
            return
        }

        val purchaseHelper = PurchaseHelperProvider.get()
        val removeAdsDurationSku = removeAdsSku!!
        // The callbacks are empty, so the check itself has no visible effect in this class.
        purchaseHelper.checkPurchase(this, removeAdsDurationSku, object : PurchaseCallback {
            override fun onPurchaseRetrieved(productId: String?, orderId: String?, skuRemoveAds: Boolean) {
            }

            override fun onPurchaseRecordCheckFailed(errorSku: Throwable?) {
            }

            override fun onPurchaseRecordRetrieved(orderId: String?, skuRemoveAds: Boolean) {
            }
        })
    }

    final override suspend fun collectFlows(scope: CoroutineScope): List<Job> {
        val allJobs = ArrayList<Job>()

        allJobs.addAll(super.collectFlows(scope))

        // The empty collect keeps the purchase flow active for as long as lifecycleScope lives.
        allJobs.add(scope.launch {
            val purchaseHelper = PurchaseHelperProvider.get()
            val purchaseFlow = purchaseHelper.purchaseFlow()
            purchaseFlow.collect { }
        })

        return allJobs
    }

    /**
     * Hook for subclasses; the default false turns off auto restore on resume.
     */
    open fun isAutoRestoreEnabled(): Boolean {
        return false
    }
}
