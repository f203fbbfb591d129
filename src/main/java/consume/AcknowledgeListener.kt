package consume

import billing.BillingState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import iap.google.ConsumeResultListener
import logging.AppLogger

/** Turns the billing client's consume response into a success or an error of the consume listener. */
class AcknowledgeListener(private val listener: ConsumeResultListener) : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        AppLogger.log("onConsumeResponse: $billingResult token: $purchaseToken")
        // The token may be scheduled again once this request is answered.
        BillingState.billingHelper?.pendingConsumeTokens?.remove(purchaseToken)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            listener.onSuccess(purchaseToken)
        } else {
            listener.onError(Throwable(billingResult.debugMessage))
        }
    }
}
