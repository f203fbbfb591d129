package iap

/** Result of a purchase flow: the order id on success, or the reason it failed. */
interface ErrorCallback {
    fun onSuccess(orderId: String)

    fun onFailure(throwable: Throwable)
}
