package iap.google

import iap.ConsumeCallback

/** Passes a consume result on: success to the callback, errors through the helper's error routing. */
class ConsumeResultListener(
    private val callback: ConsumeCallback,
    private val helper: PurchaseStateListener
) {
    fun onSuccess(purchaseToken: String) {
        callback.onSuccess(purchaseToken)
    }

    fun onError(throwable: Throwable) {
        helper.onError(throwable.message ?: "Consume failed.")
    }
}
