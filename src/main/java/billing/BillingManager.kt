package billing

import androidx.activity.ComponentActivity
import iap.ConsumeCallback
import iap.IapHelper

/** Consumes bought products through the shared IapHelper; does nothing while it is not initialized. */
class BillingManager private constructor() {
    fun consume(activity: ComponentActivity, productId: String, callback: ConsumeCallback) {
        IapHelper.getInstance()?.consume(activity, productId, callback)
    }

    companion object {
        private val instance = BillingManager()

        @JvmStatic
        fun getInstance(): BillingManager = instance
    }
}
