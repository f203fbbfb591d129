/*
 * Base activity for data-binding screens with a ViewModel that ties the activity lifecycle to the
 * shared purchase helper. The helper is registered in onCreate, resumed in onResume without auto
 * restore, told in onDestroy and given activity results before super. restorePurchases asks for
 * the remove-ads purchase record only when auto restore is on and the ViewModel's purchase map is
 * empty, and it only logs the outcome. collectFlows adds a job that keeps the helper's purchase
 * flow collected.
 */
package com.velrobex.yunolibrary.ui.base.iap

import android.content.Intent
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunolibrary.ui.base.ads.BaseAdsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger
import purchasefactory.PurchaseManagerFactory
import purchasehelper.PurchaseCallback
import purchasemanager.PurchaseManager
import purchaseprovider.PurchaseHelperProvider
import app.ui.base.BaseViewModel

/**
 * Base activity that supports both IAP and Ads
 *
 * Class with restore purchase function and override for the following functions
 * - onDestroy
 * - onStop
 *
 */
abstract class BaseIapAdsActivity<T : ViewDataBinding?, V : BaseViewModel<*, *>?>
    : BaseAdsActivity<T, V>() {

    /**
     * Holds the manager after first use; stays null until purchaseManager is read.
     */
    private var cachedPurchaseManager: PurchaseManager<*, *>? = null

    /**
     * The first read creates the manager through the factory, and later reads return that same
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

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.d("BaseIapAdsActivity " + titleText + ": onCreate")
        super.onCreate(savedInstanceState)

        // restorePurchases uses this value with !!, so it must not run before onCreate has set it.
        removeAdsSku = getString(R.string.sku_remove_ads_id)
        val purchaseHelper = PurchaseHelperProvider.get()
        purchaseHelper.register(this)
    }

    /**
     * Only delegates; final so subclasses cannot add stop behaviour here.
     */
    final override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        val purchaseHelper = PurchaseHelperProvider.get()
        // false means no auto restore is requested on resume, unlike the Compose variant, which
        // asks isAutoRestoreEnabled.
        purchaseHelper.resume(this, false)
    }

    final override fun onDestroy() {
        val purchaseHelper = PurchaseHelperProvider.get()
        // The helper is told before super.onDestroy runs, while the activity is still alive.
        purchaseHelper.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val purchaseHelper = PurchaseHelperProvider.get()
        // The helper sees the result first, then the superclass handles it.
        purchaseHelper.handleActivityResult()
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The purchase map is read from the ViewModel returned by createViewModel; if it already has
     * entries, no record check is made.
     */
    override fun restorePurchases() {
        // Check the purchase records only when auto restore is on and no purchase is known yet
        if (PurchaseHelperProvider.get().isAutoRestorePurchases
            && (createViewModel() as BaseViewModel<*, *>).purchaseMapMutableStateFlow.value.isEmpty()) {
            AppLogger.d("myBaseAdsPostResume " + titleText + " isAutoRestorePurchases viewModel.getPurchaseMapMutableStateFlow().value.isEmpty()")
            val purchaseHelper = PurchaseHelperProvider.get()
            // All three callbacks only log, so ads state does not change here.
            purchaseHelper.checkPurchase(this, removeAdsSku!!, object : PurchaseCallback {
                override fun onPurchaseRetrieved(productId: String?, orderId: String?, skuRemoveAds: Boolean) {
                    AppLogger.d("myBaseAdsPostResume " + titleText + " onPurchaseRecordRetrieved skuRemoveAds: " + skuRemoveAds)
                }

                override fun onPurchaseRecordCheckFailed(errorSku: Throwable?) {
                    AppLogger.e("myBaseAdsPostResume " + titleText + " onPurchaseRecordCheckFailed skuRemoveAds: " + errorSku)
                }

                override fun onPurchaseRecordRetrieved(orderId: String?, skuRemoveAds: Boolean) {
                    AppLogger.d("myBaseAdsPostResume " + titleText + " onPurchaseRecordRetrieved skuRemoveAds: " + skuRemoveAds)
                }
            })
        }
    }

    final override suspend fun collectFlows(scope: CoroutineScope): List<Job> {
        val allJobs = ArrayList<Job>()
        allJobs.addAll(super.collectFlows(scope))
        // The empty collect keeps the purchase flow active until lifecycleScope is cancelled; this
        // job is added after the superclass jobs.
        allJobs.add(scope.launch {
            PurchaseHelperProvider.get().purchaseFlow().collect { }
        })
        return allJobs
    }
}
