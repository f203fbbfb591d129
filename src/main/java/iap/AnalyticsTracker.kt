package iap

import com.velrobex.iap.model.IapCachedResult

/** The in-app purchase cache: keeps the last known map of product id to ownership. */
interface AnalyticsTracker {
    suspend fun getCachedResult(): IapCachedResult?

    suspend fun loadCachedResult(): IapCachedResult?

    suspend fun savePurchasesMap(purchasesMap: Map<String, Boolean>)
}
