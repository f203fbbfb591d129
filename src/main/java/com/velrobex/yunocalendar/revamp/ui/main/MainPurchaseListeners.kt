package com.velrobex.yunocalendar.revamp.ui.main

import android.util.Log
import com.velrobex.thailandcalendar.chinese.R
import iap.ConsumeCallback
import iap.PurchaseCallback

/** Reports a remove-ads purchase started from the main screen: a thank-you on success, an error toast otherwise. */
class RemoveAdsPurchaseListener(private val navigator: MainFragment) : MainPurchaseListener {

    override fun onSuccess(orderId: String) {
        navigator.onRemoveAdsPurchased()
    }

    override fun onFailure(throwable: Throwable) {
        Log.w(TAG, "Remove ads purchase failed", throwable)
        navigator.showToast(R.string.error_occurred)
    }

    private companion object {
        const val TAG = "RemoveAdsPurchase"
    }
}

/** Reports a restore: owned remove-ads shows the restored dialog, otherwise "no purchase found". */
class RestorePurchaseListener(private val navigator: MainFragment) : PurchaseCallback {

    override fun onPurchaseStatus(orderId: String, purchased: Boolean) {
        if (purchased) navigator.onRestorePurchaseSuccess() else navigator.onNoPurchaseFound()
    }

    override fun onPurchaseRecord(orderId: String, purchaseJson: String, purchased: Boolean) {
    }

    override fun onError(throwable: Throwable) {
        Log.w("RestorePurchase", "Restore failed", throwable)
        navigator.onNoPurchaseFound()
    }
}

/** Reports the test-only consume of the remove-ads purchase: the screen restarts with ads, or an error toast. */
class RemoveAdsConsumeListener(private val navigator: MainFragment) : ConsumeCallback {

    override fun onSuccess(purchaseToken: String) {
        navigator.restartActivity()
    }

    override fun onError(throwable: Throwable) {
        Log.w("ConsumeRemoveAds", "Consume failed", throwable)
        navigator.showToast(R.string.error_occurred)
    }
}

/** Called once the test code to consume the remove-ads purchase was entered correctly. */
fun interface ConsumeRemoveAdsCallback {
    fun onConsumeRemoveAds()
}
