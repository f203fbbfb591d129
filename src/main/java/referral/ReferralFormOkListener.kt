package referral

import android.content.DialogInterface
import com.velrobex.yunocalendar.revamp.ui.referralform.ReferralFormViewModel

/** OK of the code-applied dialog: the form closes with RESULT_OK. */
class ReferralFormOkListener(private val screenView: ReferralFormViewModel) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        screenView.navigator?.finishWithResult()
    }
}
