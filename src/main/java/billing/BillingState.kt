package billing

import iap.google.CoroutineLauncher

/** Process-wide billing state: the live billing client wrapper and the product ids it serves. */
object BillingState {
    var billingHelper: CoroutineLauncher? = null
    var skuIds: List<String>? = null
    var subscriptionIds: List<String>? = null
}
