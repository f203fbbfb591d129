package calendar

import android.content.DialogInterface

/** Cancel button of the add-event prompt: closes the dialog. */
class CancelClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
