package purchasefactory

import app.billing.BillingConfig
import iap.PurchaseHelper
import purchasemanager.PurchaseManager
import purchaseprovider.PurchaseHelperProvider

/** Builds the purchase manager of an activity from the shared IapHelper. */
object PurchaseManagerFactory {
    @JvmStatic
    fun create(): PurchaseManager<PurchaseHelper, BillingConfig> {
        val iapHelper = PurchaseHelperProvider.get()
        return PurchaseManager(iapHelper.purchaseHelper, iapHelper.config)
    }
}
