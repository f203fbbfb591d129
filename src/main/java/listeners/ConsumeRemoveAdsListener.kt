package listeners

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.base.BaseComposeScreenActivity
import com.velrobex.yunocalendar.revamp.ui.main.ConsumeRemoveAdsCallback
import dialog.InputDialogClickListener

/** Test-only consume of the remove-ads purchase: runs the callback when the typed code is right, else shows an error. */
class ConsumeRemoveAdsListener(
    private val activity: BaseComposeScreenActivity<*>,
    private val callback: ConsumeRemoveAdsCallback,
) : InputDialogClickListener.OnInputListener {

    override fun onInput(text: String) {
        if (text == UNLOCK_CODE) {
            activity.logEvent("In App Purchase", "Consume Remove Ads")
            callback.onConsumeRemoveAds()
        } else {
            activity.showToast(R.string.error_occurred)
        }
    }

    private companion object {
        const val UNLOCK_CODE = "1919"
    }
}
