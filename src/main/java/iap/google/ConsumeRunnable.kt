/*
 * Builds consume parameters from the purchase's token and passes them to the shared billing
 * client, which sends its answer to the given listener.
 */
package iap.google

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase

/** Sends the consume request for one purchase. */
class ConsumeRunnable(
    private val purchase: Purchase,
    private val billingHelper: CoroutineLauncher,
    private val listener: ConsumeResponseListener
) : Runnable {
    override fun run() {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingHelper.billingClient!!.consumeAsync(params, listener)
    }
}
