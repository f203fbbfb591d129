package iap

/** Result of a purchase check: the order id and whether the product is owned with a valid signature. */
interface PurchaseCallback {
    fun onPurchaseStatus(orderId: String, purchased: Boolean)

    fun onPurchaseRecord(orderId: String, purchaseJson: String, purchased: Boolean)

    fun onError(throwable: Throwable)
}
