package purchasehelper

/** Result of a purchase check made for an activity base. */
interface PurchaseCallback {
    fun onPurchaseRetrieved(productId: String?, orderId: String?, removeAds: Boolean)

    fun onPurchaseRecordCheckFailed(error: Throwable?)

    fun onPurchaseRecordRetrieved(orderId: String?, removeAds: Boolean)
}
