package iap.google

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/** Receives what the billing client wrapper learns: product details, purchases and errors. */
interface PurchaseStateListener {
    fun onSkuDetailsRetrieved(skuDetails: Map<String, SkuDetails>)

    fun onPurchasesUpdated(purchases: ArrayList<Purchase>)

    fun onError(message: String)

    /** Billing is not available on this device (no Play services or Play Store). */
    fun notifyGmsUnavailable()
}
