/*
 * Supplies billing setup values (public key, merchant id and SKU lists read from string resources)
 * and builds a purchase helper from the held tracker; each call reads the resources again.
 */
package app.billing

import android.content.Context
import kotlin.Any as r_2
import iap.google.GoogleIapHelper
import iap.AnalyticsTracker
import com.velrobex.thailandcalendar.chinese.R

class BillingConfig(
    val repository: AnalyticsTracker
) : r_2() {
    fun getBase64PublicKey(context: Context): String = context.getString(R.string.base64_encoded_public_key)
    
    fun createPurchaseFlow() = GoogleIapHelper(repository)
    
    fun getRemoveAdsSkus(context: Context) = arrayListOf(context.getString(R.string.sku_remove_ads_id))
    
    fun getMerchantId(context: Context): String = context.getString(R.string.merchant_id)
    
    /**
     * Ignores context and returns a new, empty mutable list on each call.
     */
    fun getEmptySkuList(context: Context) = arrayListOf<String>()
}
