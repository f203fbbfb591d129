package iap

/** Result of consuming a bought product. */
interface ConsumeCallback {
    fun onSuccess(purchaseToken: String)

    fun onError(throwable: Throwable)
}
