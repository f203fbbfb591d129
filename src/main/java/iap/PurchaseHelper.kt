package iap

import androidx.activity.ComponentActivity
import com.velrobex.yunocalendar.revamp.ui.main.MainPurchaseListener
import kotlinx.coroutines.flow.StateFlow

/** Buys, checks and consumes in-app products for the screens. */
interface PurchaseHelper {
    /** Product id to ownership; null until the cache or a purchase query fills it. */
    val purchasesMapStateFlow: StateFlow<Map<String, Boolean>?>

    fun onResume(activity: ComponentActivity, refresh: Boolean)

    fun launchPurchase(activity: ComponentActivity, productId: String, listener: MainPurchaseListener)

    fun launchPurchaseWithCallback(
        activity: ComponentActivity,
        productId: String,
        callback: PurchaseCallback,
        consumable: Boolean
    )

    fun launchPurchaseWithoutConsume(activity: ComponentActivity, productId: String, callback: PurchaseCallback)

    fun consumePurchase(activity: ComponentActivity, productId: String, callback: ConsumeCallback)

    fun setActivity(activity: ComponentActivity)

    fun isInitialized(): Boolean

    fun onDestroy()

    fun onReset()
}
