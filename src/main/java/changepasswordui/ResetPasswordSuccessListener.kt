package changepasswordui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

/** OK of the reset-success dialog: returns the e-mail to the caller, which signs in with the new password. */
class ResetPasswordSuccessListener(private val email: String, private val activity: Activity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        val data = Intent()
        data.putExtra("email", email)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
