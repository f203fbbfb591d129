/*
 * Owns one billing client that reports purchase results back to this class, and forwards product
 * details, purchases and errors to a PurchaseStateListener. Requests go through
 * executeServiceRequest, which runs them at once when the connected flag is set and otherwise
 * reconnects first. The connection callbacks here and in BillingConnectionListener keep that flag.
 * In-app queries run first, and subscription queries follow only when subscription ids were given.
 */
package iap.google

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import logging.AppLogger

/**
 * Wraps the Play Billing client: connects on creation, then fetches the product details and, when
 * queryPurchasesOnConnect is set, the owned purchases, and reports everything to the listener.
 */
class CoroutineLauncher(
    context: Context,
    private val skuIds: List<String>,
    private val subscriptionIds: List<String>,
    private val listener: PurchaseStateListener,
    private val queryPurchasesOnConnect: Boolean
) : PurchasesUpdatedListener {
    var billingClient: BillingClient? = null
    var connected: Boolean = false
    /** Purchase tokens already handed to a consume request. */
    var pendingConsumeTokens: HashSet<String>? = null

    init {
        // The application context is preferred, with the given context used only when it is null.
        // setListener routes purchase updates to onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(context.applicationContext ?: context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                AppLogger.log("onBillingSetupFinished: $billingResult")
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        connected = true
                        // Called directly rather than through executeServiceRequest, since the
                        // client has just connected.
                        querySkuDetails()
                        if (queryPurchasesOnConnect) {
                            queryPurchases()
                        }
                    }
                    // Billing or service unavailable is reported separately from other setup
                    // errors, which go out with their debug message.
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                        connected = false
                        listener.notifyGmsUnavailable()
                    }
                    else -> {
                        connected = false
                        listener.onError(billingResult.debugMessage)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                AppLogger.log("onBillingServiceDisconnected")
                connected = false
            }
        })
    }

    /** Fetches the product details and the owned purchases again. */
    fun refresh() {
        // queryPurchases also wraps itself in executeServiceRequest. Once the outer request runs
        // the client is connected, so the inner request runs at once.
        executeServiceRequest {
            querySkuDetails()
            queryPurchases()
        }
    }

    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        executeServiceRequest {
            val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            // The returned result is only logged; the purchase outcome arrives later through
            // onPurchasesUpdated.
            val result = billingClient!!.launchBillingFlow(activity, params)
            AppLogger.log("launchBillingFlow: $result")
        }
    }

    /** Queries the in-app purchases, then the subscriptions, and reports them together. */
    fun queryPurchases() {
        executeServiceRequest {
            billingClient!!.queryPurchasesAsync(BillingClient.SkuType.INAPP) { inAppResult, inAppPurchases ->
                if (inAppResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    listener.onError(inAppResult.debugMessage)
                    return@queryPurchasesAsync
                }
                // Copied into a mutable list so subscription purchases can be appended.
                val purchases = ArrayList<Purchase>(inAppPurchases)
                if (subscriptionIds.isEmpty()) {
                    listener.onPurchasesUpdated(purchases)
                } else {
                    billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS) { subsResult, subsPurchases ->
                        if (subsResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            purchases.addAll(subsPurchases)
                        }
                        // Reported whether or not the subscription query succeeded; after a
                        // failure the list holds only the in-app purchases.
                        listener.onPurchasesUpdated(purchases)
                    }
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        AppLogger.log("onPurchasesUpdated: $billingResult purchases: $purchases")
        when (billingResult.responseCode) {
            // A null purchase list on success is passed on as an empty list.
            BillingClient.BillingResponseCode.OK -> listener.onPurchasesUpdated(ArrayList(purchases ?: emptyList()))
            // An already-owned item triggers a fresh purchase query, so the listener still
            // receives it.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> queryPurchases()
            BillingClient.BillingResponseCode.USER_CANCELED -> listener.onError("Purchase cancelled.")
            else -> listener.onError(billingResult.debugMessage)
        }
    }

    /** Runs the request now when connected, otherwise once a new connection is set up. */
    private fun executeServiceRequest(request: Runnable) {
        if (connected) {
            request.run()
        } else {
            // A new connection attempt, whose listener sets connected and runs the request only
            // when setup succeeds.
            billingClient!!.startConnection(BillingConnectionListener(this, request))
        }
    }

    /** Fetches the details of the in-app products, then of the subscriptions, into one map. */
    private fun querySkuDetails() {
        // Insertion order puts in-app details before subscription details. An id found in both
        // keeps the subscription entry.
        val detailsMap = LinkedHashMap<String, SkuDetails>()
        val inAppParams = SkuDetailsParams.newBuilder()
            .setSkusList(skuIds)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient!!.querySkuDetailsAsync(inAppParams) { inAppResult, inAppDetails ->
            if (inAppResult.responseCode == BillingClient.BillingResponseCode.OK) {
                inAppDetails?.forEach { detailsMap[it.sku] = it }
            }
            // Even after a failed in-app query the flow continues, so the listener may get a
            // partial or empty map.
            if (subscriptionIds.isEmpty()) {
                listener.onSkuDetailsRetrieved(detailsMap)
            } else {
                val subsParams = SkuDetailsParams.newBuilder()
                    .setSkusList(subscriptionIds)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()
                billingClient!!.querySkuDetailsAsync(subsParams) { subsResult, subsDetails ->
                    if (subsResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        subsDetails?.forEach { detailsMap[it.sku] = it }
                    }
                    listener.onSkuDetailsRetrieved(detailsMap)
                }
            }
        }
    }
}
