/*
 * Connects the app's purchase API to a billing helper stored in the shared BillingState, and turns
 * that helper's asynchronous results into callbacks and a per-product ownership map. Each entry
 * point (launchPurchase, launchPurchaseWithCallback, consumePurchase) stores the activity and
 * product id and keeps just one of three callback kinds. The later callbacks
 * onSkuDetailsRetrieved, onPurchasesUpdated and onError send their results to whichever callback
 * is set. Purchases become a product id → Boolean map that is true only for a PURCHASED item whose
 * signature verifies with the RSA key given to initialize. That map is published through a
 * StateFlow and saved through the tracker, and onResume can restore it from the tracker's cache.
 */
package iap.google

import android.content.Context
import android.util.Base64
import androidx.activity.ComponentActivity
import billing.BillingState
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.main.MainPurchaseListener
import consume.AcknowledgeListener
import iap.AnalyticsTracker
import iap.ConsumeCallback
import iap.ErrorCallback
import iap.PurchaseCallback
import iap.PurchaseHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.HashSet
import java.util.LinkedHashMap

/**
 * Acts both as the app-facing PurchaseHelper and as the PurchaseStateListener that billing results
 * are reported to; it passes itself as the listener to every CoroutineLauncher it creates.
 */
class GoogleIapHelper(private val iapRepository: AnalyticsTracker) : PurchaseHelper, PurchaseStateListener {
    /**
     * Set to true only by initialize. It is passed to each CoroutineLauncher, and
     * launchPurchaseWithCallback uses it to choose between querying purchases and reporting an
     * error when no purchase list is held.
     */
    private var initialized: Boolean = false
    /**
     * Last product details from onSkuDetailsRetrieved. It is null until they arrive and is reset
     * to null whenever a missing helper is recreated; launchPurchase reports "Fetching
     * products..." while it is null.
     */
    private var skuDetailsMap: Map<String, SkuDetails>? = null
    /**
     * Last list from onPurchasesUpdated, read by launchPurchaseWithCallback and consumePurchase;
     * consumePurchase sets it back to null after each attempt, so a later call has to wait for a
     * fresh list.
     */
    private var purchases: List<Purchase>? = null

    /**
     * Product of the most recent request; the asynchronous callbacks use it to pick which purchase
     * to report.
     */
    private var productId: String? = null
    /**
     * Base64 text of an X.509-encoded RSA key, set by initialize; isSignatureValid returns false
     * while it is null.
     */
    private var publicKey: String? = null
    /**
     * Chooses how a PurchaseCallback hears results: onPurchaseRecord with order id, original JSON
     * and verified flag when true, onPurchaseStatus with order id and flag otherwise.
     */
    private var consumable: Boolean = false

    private var activity: ComponentActivity? = null
    /**
     * After any entry point runs, only one of these three callbacks is non-null; onError and
     * notifyGmsUnavailable check them in the order purchaseCallback, errorListener,
     * consumeCallback.
     */
    private var errorListener: ErrorCallback? = null
    private var purchaseCallback: PurchaseCallback? = null
    private var consumeCallback: ConsumeCallback? = null

    /**
     * Null means nothing has been loaded yet, either from cache or from billing. Every write
     * copies the current map into a new mutable map, changes it and replaces the value, so
     * collectors receive a new map instance each time.
     */
    private val _purchasesMapMutableStateFlow = MutableStateFlow<Map<String, Boolean>?>(null)

    override val purchasesMapStateFlow: StateFlow<Map<String, Boolean>?> =
        _purchasesMapMutableStateFlow.asStateFlow()

    /**
     * Stores the details, then starts the billing flow only for a pending launchPurchase request,
     * which is the only one that leaves errorListener set. Callback-based and consume requests
     * never start a flow here.
     */
    override fun onSkuDetailsRetrieved(skuDetails: Map<String, SkuDetails>) {
        skuDetailsMap = skuDetails
        AppLogger.log("onSkuDetailsRetrieved: " + " size: " + skuDetails.size + "  json: " + skuDetails.toString())
        // A null activity makes both comparisons false, so the flow is skipped when no activity is
        // stored.
        if (activity?.isDestroyed == false && activity?.isFinishing == false) {
            if (errorListener != null) {
                if (!productId.isNullOrBlank()) {
                    if (skuDetails.containsKey(productId)) {
                        val skuDetails = skuDetails[productId]
                        // The safe call means nothing is launched if the shared helper has been
                        // cleared by the time details arrive.
                        BillingState.billingHelper?.launchBillingFlow(activity!!, skuDetails!!)
                    } else {
                        errorListener!!.onFailure(Throwable("Product not available."))
                    }
                }
            }
        }
    }

    /**
     * With refresh true, billing data is always reloaded. Otherwise the tracker's cache is tried
     * first, and billing is queried only when the cache returns null.
     */
    override fun onResume(activity: ComponentActivity, refresh: Boolean) {
        if (refresh) {
            BillingState.billingHelper!!.refresh()
        } else {
            // The cache is read inside a coroutine, so the published map changes after onResume
            // has already returned.
            MainScope().launch {
                val result = iapRepository.loadCachedResult()
                if (result != null) {
                    // The cached map is only published here, not saved again.
                    _purchasesMapMutableStateFlow.value = result.purchasesMap
                    MainScope().launch {
                        AppLogger.log("Cached purchases: " + result.purchasesMap)
                    }
                } else {
                    BillingState.billingHelper!!.refresh()
                }
            }
        }
    }

    /**
     * Records this request with errorListener as its only callback and then tries to open the
     * billing flow for productId right away.
     */
    override fun launchPurchase(
        activity: ComponentActivity,
        productId: String,
        listener: MainPurchaseListener
    ) {
        this.activity = activity
        this.productId = productId
        this.errorListener = listener
        this.consumeCallback = null
        this.purchaseCallback = null
        // With no helper yet, one is created from the ids stored by initialize and the listener
        // gets a generic error at once. If the new helper later reports product details while this
        // listener is still stored, onSkuDetailsRetrieved launches the flow for the stored
        // product.
        if (BillingState.billingHelper == null) {
            val coroutineLauncher = CoroutineLauncher(
                activity,
                BillingState.skuIds ?: emptyList(),
                BillingState.subscriptionIds ?: emptyList(),
                this,
                initialized
            )
            BillingState.billingHelper = coroutineLauncher
            // Cleared so that later calls wait for the new helper's results instead of using lists
            // from before it existed.
            skuDetailsMap = null
            purchases = null
            listener.onFailure(Throwable(activity.getString(R.string.error_occurred)))
        } else {
            // Details known and product present: launch the flow. Details known without the
            // product: "Product not available.". No details yet: "Fetching products...", and
            // onSkuDetailsRetrieved starts the flow once they arrive.
            if (skuDetailsMap != null) {
                if (skuDetailsMap!!.containsKey(productId)) {
                    BillingState.billingHelper!!.launchBillingFlow(activity, skuDetailsMap!![productId]!!)
                } else {
                    listener.onFailure(Throwable("Product not available."))
                }
            } else {
                listener.onFailure(Throwable("Fetching products..."))
            }
        }
    }

    /**
     * Reports the held purchase state of productId to the callback rather than opening a billing
     * flow, and records that state in the published map and the tracker.
     */
    override fun launchPurchaseWithCallback(
        activity: ComponentActivity,
        productId: String,
        callback: PurchaseCallback,
        consumable: Boolean
    ) {
        this.activity = activity
        this.productId = productId
        this.consumable = consumable
        this.errorListener = null
        this.consumeCallback = null
        this.purchaseCallback = callback
        if (BillingState.billingHelper == null) {
            val coroutineLauncher = CoroutineLauncher(
                activity,
                BillingState.skuIds ?: emptyList(),
                BillingState.subscriptionIds ?: emptyList(),
                this,
                initialized
            )
            BillingState.billingHelper = coroutineLauncher
            skuDetailsMap = null
            purchases = null
            callback.onError(Throwable(activity.getString(R.string.error_occurred)))
        } else {
            // Each purchase whose skus contain productId is reported, so the callback can fire
            // more than once. For example, a verified PURCHASED entry followed by a PENDING one
            // gives true and then false, and the map ends at false.
            if (purchases != null) {
                var found = false
                for (purchase in purchases!!) {
                    if (purchase.skus.contains(productId)) {
                        val inAppPurchaseData = purchase.originalJson
                        // Only PURCHASED can produce true. PENDING, UNSPECIFIED_STATE and any
                        // other state all record false, save the map and notify the callback the
                        // same way.
                        when (purchase.purchaseState) {
                            Purchase.PurchaseState.PURCHASED -> {
                                AppLogger.log("inAppPurchaseData Purchase.PurchaseState.PURCHASED: $inAppPurchaseData")
                                val signature = purchase.signature
                                val base64Key = publicKey!!
                                var flag = false
                                // Verify the purchase data against its signature with the app's public key
                                try {
                                    val key = Base64.decode(base64Key, Base64.DEFAULT)
                                    val keyFactory = KeyFactory.getInstance("RSA")
                                    val publicKey = keyFactory.generatePublic(X509EncodedKeySpec(key))
                                    // Checks SHA1withRSA over the original JSON bytes, which
                                    // Kotlin's toByteArray encodes as UTF-8; isSignatureValid uses
                                    // the same scheme.
                                    val signatureObj = Signature.getInstance("SHA1withRSA")
                                    signatureObj.initVerify(publicKey)
                                    signatureObj.update(inAppPurchaseData.toByteArray())
                                    val sigBytes = Base64.decode(signature, Base64.DEFAULT)
                                    flag = signatureObj.verify(sigBytes)
                                } catch (e: RuntimeException) {
                                    throw e
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                                    ?: LinkedHashMap<String, Boolean>()
                                purchasesMap[productId] = flag
                                _purchasesMapMutableStateFlow.update { purchasesMap }
                                AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
                                // Saving runs in a coroutine, so the callback below fires before
                                // the save has finished.
                                MainScope().launch {
                                    iapRepository.savePurchasesMap(purchasesMap)
                                }
                                if (consumable) {
                                    callback.onPurchaseRecord(
                                        purchase.orderId,
                                        purchase.originalJson,
                                        flag
                                    )
                                } else {
                                    callback.onPurchaseStatus(purchase.orderId, flag)
                                }
                                found = true
                            }

                            Purchase.PurchaseState.PENDING -> {
                                AppLogger.log("inAppPurchaseData Purchase.PurchaseState.PENDING: $inAppPurchaseData")
                                val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                                    ?: LinkedHashMap<String, Boolean>()
                                purchasesMap[productId] = false
                                _purchasesMapMutableStateFlow.update { purchasesMap }
                                AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
                                MainScope().launch {
                                    iapRepository.savePurchasesMap(purchasesMap)
                                }
                                if (consumable) {
                                    callback.onPurchaseRecord(
                                        purchase.orderId,
                                        purchase.originalJson,
                                        false
                                    )
                                } else {
                                    callback.onPurchaseStatus(purchase.orderId, false)
                                }
                                found = true
                            }

                            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                                AppLogger.log("inAppPurchaseData Purchase.PurchaseState.UNSPECIFIED_STATE: $inAppPurchaseData")
                                val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                                    ?: LinkedHashMap<String, Boolean>()
                                purchasesMap[productId] = false
                                _purchasesMapMutableStateFlow.update { purchasesMap }
                                AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
                                MainScope().launch {
                                    iapRepository.savePurchasesMap(purchasesMap)
                                }
                                if (consumable) {
                                    callback.onPurchaseRecord(
                                        purchase.orderId,
                                        purchase.originalJson,
                                        false
                                    )
                                } else {
                                    callback.onPurchaseStatus(purchase.orderId, false)
                                }
                                found = true
                            }

                            else -> {
                                AppLogger.log("inAppPurchaseData Purchase.PurchaseState ${purchase.purchaseState}: $inAppPurchaseData")
                                val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                                    ?: LinkedHashMap<String, Boolean>()
                                purchasesMap[productId] = false
                                _purchasesMapMutableStateFlow.update { purchasesMap }
                                AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
                                MainScope().launch {
                                    iapRepository.savePurchasesMap(purchasesMap)
                                }
                                if (consumable) {
                                    callback.onPurchaseRecord(
                                        purchase.orderId,
                                        purchase.originalJson,
                                        false
                                    )
                                } else {
                                    callback.onPurchaseStatus(purchase.orderId, false)
                                }
                                found = true
                            }
                        }
                    }
                }
                // No purchase matches productId: false is recorded and the callback gets empty
                // order id and JSON strings.
                if (!found) {
                    val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                        ?: LinkedHashMap<String, Boolean>()
                    purchasesMap[productId] = false
                    _purchasesMapMutableStateFlow.update { purchasesMap }
                    AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
                    MainScope().launch {
                        iapRepository.savePurchasesMap(purchasesMap)
                    }
                    if (consumable) {
                        callback.onPurchaseRecord("", "", false)
                    } else {
                        callback.onPurchaseStatus("", false)
                    }
                }
            } else {
                // No list held yet. Before initialize a query is started and the callback hears
                // nothing now; the result comes later through onPurchasesUpdated, which reports to
                // this stored callback. After initialize the callback gets an error instead.
                if (!initialized) {
                    BillingState.billingHelper!!.queryPurchases()
                } else {
                    callback.onError(Throwable("Getting user purchase history..."))
                }
            }
        }
    }

    /**
     * Sends the message to the first callback set, in the order purchaseCallback, errorListener,
     * consumeCallback; if none is set, the message is dropped.
     */
    override fun onError(message: String) {
        if (purchaseCallback != null) {
            purchaseCallback!!.onError(Throwable(message))
        } else if (errorListener != null) {
            errorListener!!.onFailure(Throwable(message))
        } else {
            consumeCallback?.onError(Throwable(message))
        }
    }

    /**
     * Lets a recreated activity replace the stored one, so onSkuDetailsRetrieved checks and
     * launches against a live activity.
     */
    override fun setActivity(activity: ComponentActivity) {
        this.activity = activity
    }

    /**
     * Stores the list, then handles it in one of three modes depending on which request is
     * pending: a purchase callback, a launchPurchase listener, or neither.
     */
    override fun onPurchasesUpdated(purchases: ArrayList<Purchase>) {
        this.purchases = purchases
        // Callback mode works like launchPurchaseWithCallback, but verification goes through
        // isSignatureValid, which returns false on any exception. Every matching purchase is
        // reported.
        if (purchaseCallback != null && !productId.isNullOrBlank()) {
            val productId = productId!!
            val callback = this.purchaseCallback!!
            var founded = false
            for (purchase in purchases) {
                if (purchase.skus.contains(productId)) {
                    val verified = purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                        isSignatureValid(purchase)
                    val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                        ?: LinkedHashMap<String, Boolean>()
                    purchasesMap[productId] = verified
                    _purchasesMapMutableStateFlow.update { purchasesMap }
                    AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
                    MainScope().launch { iapRepository.savePurchasesMap(purchasesMap) }
                    if (consumable) {
                        callback.onPurchaseRecord(
                            purchase.orderId,
                            purchase.originalJson,
                            verified
                        )
                    } else {
                        callback.onPurchaseStatus(
                            purchase.orderId,
                            verified
                        )
                    }
                    founded = true
                }
            }
            // When nothing matches, onPurchaseStatus is used even if consumable is true.
            if (!founded) {
                val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                    ?: LinkedHashMap<String, Boolean>()
                purchasesMap[productId] = false
                _purchasesMapMutableStateFlow.update { purchasesMap }
                AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
                MainScope().launch { iapRepository.savePurchasesMap(purchasesMap) }
                callback.onPurchaseStatus("", false)
            }
        } else if (errorListener != null && !productId.isNullOrBlank()) {
            val productId = productId!!
            val listener = errorListener!!
            var founded = false
            for (purchase in purchases) {
                if (purchase.skus.contains(productId)) {
                    val verified = purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                        isSignatureValid(purchase)
                    val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                        ?: LinkedHashMap<String, Boolean>()
                    purchasesMap[productId] = verified
                    _purchasesMapMutableStateFlow.update { purchasesMap }
                    AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
                    MainScope().launch { iapRepository.savePurchasesMap(purchasesMap) }
                    if (verified) {
                        listener.onSuccess(purchase.orderId)
                    } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        listener.onFailure(Throwable("Item purchase could not be verified."))
                    } else {
                        listener.onFailure(Throwable("Item is not purchased. Purchase State: Pending"))
                    }
                    founded = true
                    break
                }
            }
            if (!founded) {
                val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                    ?: LinkedHashMap<String, Boolean>()
                purchasesMap[productId] = false
                _purchasesMapMutableStateFlow.update { purchasesMap }
                AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
                MainScope().launch { iapRepository.savePurchasesMap(purchasesMap) }
                listener.onFailure(Throwable("Item is not found in list of purchased products."))
            }
        } else {
            val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                ?: LinkedHashMap<String, Boolean>()
            for (purchase in purchases) {
                val verified = purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    isSignatureValid(purchase)
                for (sku in purchase.skus) {
                    purchasesMap[sku] = verified
                }
            }
            _purchasesMapMutableStateFlow.update { purchasesMap }
            AppLogger.log("_purchasesMapMutableStateFlow.update: $purchasesMap")
            MainScope().launch {
                iapRepository.savePurchasesMap(purchasesMap)
            }
        }
    }

    /**
     * Consumes the first held purchase containing productId through the helper and marks the
     * product as not owned. The helper's pendingConsumeTokens set keeps the same purchase token
     * from being scheduled twice.
     */
    override fun consumePurchase(
        activity: ComponentActivity,
        productId: String,
        callback: ConsumeCallback
    ) {
        this.activity = activity
        this.productId = productId
        this.errorListener = null
        this.consumeCallback = callback
        this.purchaseCallback = null
        if (BillingState.billingHelper == null) {
            val coroutineLauncher = CoroutineLauncher(
                activity,
                BillingState.skuIds ?: emptyList(),
                BillingState.subscriptionIds ?: emptyList(),
                this,
                initialized
            )
            BillingState.billingHelper = coroutineLauncher
            skuDetailsMap = null
            purchases = null
            callback.onError(Throwable(activity.getString(R.string.error_occurred)))
        } else {
            if (purchases != null) {
                for (purchase in purchases!!) {
                    if (purchase.skus.contains(productId)) {
                        val billingHelper = BillingState.billingHelper!!
                        val consumeListener = ConsumeResultListener(callback, this)
                        // The first consume creates the set. A token already in the set sends an
                        // error through consumeListener, and the let block below then skips it, so
                        // no second consume is started.
                        if (billingHelper.pendingConsumeTokens == null) {
                            billingHelper.pendingConsumeTokens = HashSet<String>()
                        } else if (billingHelper.pendingConsumeTokens!!.contains(purchase.purchaseToken)) {
                            AppLogger.log("Token was already scheduled to be consumed - skipping...")
                            consumeListener.onError(Throwable("Token was already scheduled to be consumed - skipping..."))
                        }
                        billingHelper.pendingConsumeTokens?.let { tokenSet ->
                            if (!tokenSet.contains(purchase.purchaseToken)) {
                                tokenSet.add(purchase.purchaseToken)
                                val ackListener = AcknowledgeListener(consumeListener)
                                val consumeRunnable =
                                    ConsumeRunnable(purchase, billingHelper, ackListener)
                                // The runnable runs at once on a connected client; otherwise it is
                                // handed to BillingConnectionListener together with a new
                                // connection attempt.
                                if (billingHelper.connected) {
                                    consumeRunnable.run()
                                } else {
                                    billingHelper.billingClient!!.startConnection(BillingConnectionListener(billingHelper, consumeRunnable))
                                }
                            }
                        }
                        // The product is marked false as soon as the consume is scheduled, before
                        // its result is known, and the list is cleared so the next request needs
                        // fresh purchases.
                        val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                            ?: LinkedHashMap<String, Boolean>()
                        purchasesMap[productId] = false
                        _purchasesMapMutableStateFlow.update { purchasesMap }
                        purchases = null
                        return
                    }
                }
                // No held purchase contains productId: the product is recorded as false, the list
                // is cleared and the callback gets an error.
                MainScope().launch {
                    iapRepository.savePurchasesMap(_purchasesMapMutableStateFlow.value ?: emptyMap())
                }
                val purchasesMap = _purchasesMapMutableStateFlow.value?.toMutableMap()
                    ?: LinkedHashMap<String, Boolean>()
                purchasesMap[productId] = false
                _purchasesMapMutableStateFlow.update { purchasesMap }
                purchases = null
                callback.onError(Throwable("Fail to consume product because product is not purchased."))
            } else {
                BillingState.billingHelper!!.queryPurchases()
                callback.onError(Throwable("User purchase history not available."))
            }
        }
    }

    /**
     * Same as launchPurchaseWithCallback with consumable false, so results arrive through
     * onPurchaseStatus.
     */
    override fun launchPurchaseWithoutConsume(
        activity: ComponentActivity,
        productId: String,
        callback: PurchaseCallback
    ) {
        launchPurchaseWithCallback(activity, productId, callback, false)
    }

    /**
     * A pending purchase callback receives a plain false status rather than an error; a listener
     * or consume callback receives the "GMS not available." error.
     */
    override fun notifyGmsUnavailable() {
        if (purchaseCallback != null) {
            purchaseCallback!!.onPurchaseStatus("", false)
        } else if (errorListener != null) {
            errorListener!!.onFailure(Throwable("GMS not available."))
        } else {
            consumeCallback?.onError(Throwable("GMS not available."))
        }
    }

    override fun isInitialized(): Boolean = initialized

    /**
     * Must run before purchases can verify. It stores the key, marks the helper initialized, and
     * saves the ids in BillingState so entry points can recreate a helper later. It also replaces
     * any existing helper with one built on the given context.
     */
    fun initialize(
        context: Context,
        skuIds: List<String>,
        subscriptionIds: List<String>,
        label: String,
        publicKey: String
    ) {
        this.publicKey = publicKey
        this.initialized = true
        BillingState.skuIds = skuIds
        BillingState.subscriptionIds = subscriptionIds
        BillingState.billingHelper =
            CoroutineLauncher(context, skuIds, subscriptionIds, this, true)
    }

    /**
     * Clears the activity and callbacks only while a billing helper exists, and leaves the helper
     * itself in BillingState. Results arriving afterwards find no callback and are dropped.
     */
    override fun onDestroy() {
        if (BillingState.billingHelper != null) {
            activity = null
            errorListener = null
            purchaseCallback = null
            consumeCallback = null
        }
    }

    /**
     * Does nothing; request state is cleared only by onDestroy and by each entry point.
     */
    override fun onReset() {}

    // Verify the purchase data against its signature with the app's public key
    private fun isSignatureValid(purchase: Purchase): Boolean {
        // Without a key, no purchase can verify. Every exception, including malformed base64 in
        // the key or signature, is printed and turned into false instead of being thrown.
        val base64Key = publicKey ?: return false
        return try {
            val key = Base64.decode(base64Key, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(keyFactory.generatePublic(X509EncodedKeySpec(key)))
            verifier.update(purchase.originalJson.toByteArray())
            verifier.verify(Base64.decode(purchase.signature, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object
}
