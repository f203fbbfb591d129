/*
 * Turns the keyboard's Done action on the referral-code field into the form view model's
 * onDoneClicked, taking the view model from the hosting activity.
 */
package referral

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.velrobex.yunocalendar.revamp.ui.base.BaseUserAdsActivity
import com.velrobex.yunocalendar.revamp.ui.referralform.ReferralFormViewModel

/** The keyboard's Done on the referral-code field applies the code. */
class ReferralFormEditorActionListener(private val activity: BaseUserAdsActivity) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false for any other action leaves it to the field's default handling; Done is
        // consumed.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        (activity.viewModelForScreen as ReferralFormViewModel).onDoneClicked()
        return true
    }
}
