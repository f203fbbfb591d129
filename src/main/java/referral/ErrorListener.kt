package referral

import android.content.DialogInterface
import com.velrobex.yunocalendar.revamp.ui.referralform.ReferralFormViewModel

/** OK of the dialog shown when the referral could not be loaded: the form closes and the flow goes on without a code. */
class ErrorListener(private val viewModel: ReferralFormViewModel) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        viewModel.navigator?.finishWithResult()
    }
}
