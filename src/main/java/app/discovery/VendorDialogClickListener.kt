package app.discovery

import android.app.Activity
import android.content.DialogInterface

/** OK on the discovery vendor dialog: closes the dialog and leaves the list open. */
class VendorDialogClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (!activity.isFinishing) {
            dialog.dismiss()
        }
    }
}
