package purchaseprovider

import iap.IapHelper

/** Hands the activity bases the shared IapHelper, which must be initialized first. */
object PurchaseHelperProvider {
    @JvmStatic
    fun get(): IapHelper = checkNotNull(IapHelper.getInstance()) { "IapHelper.init has not been called" }
}
