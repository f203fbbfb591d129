package options

import android.content.DialogInterface

/** Names the listener that hears which entry of an options list was picked. */
object OptionsDialogHelper {
    /** Called with the index of the picked option. */
    fun interface OnOptionSelectedListener : DialogInterface.OnClickListener
}
