package app.ui.base

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/** Shows an alert dialog with the title, the message and an OK button over the fragment's activity. */
class ShowDialogRunnable(
    private val fragment: Fragment,
    private val title: String?,
    private val message: String?,
    private val listener: DialogInterface.OnClickListener?,
) : Runnable {

    override fun run() {
        AlertDialog.Builder(fragment.requireActivity())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .show()
    }
}
