/*
 * Connection callback for a billing request made while the client is not connected. The connected
 * flag follows the outcome, and the waiting request runs only after a successful setup.
 */
package iap.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import logging.AppLogger

/** Marks the wrapper connected and runs the waiting request once a billing connection is set up. */
class BillingConnectionListener(
    private val billingHelper: CoroutineLauncher,
    private val request: Runnable
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        AppLogger.log("onBillingSetupFinished: $billingResult")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            billingHelper.connected = true
            request.run()
        } else {
            // After a failed setup the request is dropped, with no callback.
            billingHelper.connected = false
        }
    }

    override fun onBillingServiceDisconnected() {
        billingHelper.connected = false
    }
}
