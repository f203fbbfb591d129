/*
 * Framework DialogFragment that shows a permission rationale from its arguments. It reports to its
 * listener when closed by the button or by cancelling, so the waiting request can go on.
 */
package permiso

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html

/** Rationale dialog shown before a permission request; arguments "title", "message", "has_html" and "button_text". */
@Suppress("DEPRECATION")
class PermissionDialogFragment : DialogFragment() {

    interface Listener {
        fun onDialogClosed()
    }

    @JvmField
    var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments, the title is null and the message is empty.
        val args = arguments ?: Bundle()
        val message = args.getString("message").orEmpty()
        // When has_html is set, the message is parsed as HTML; otherwise it is shown as plain
        // text.
        val builder = AlertDialog.Builder(activity)
            .setTitle(args.getString("title"))
            .setMessage(if (args.getBoolean("has_html")) Html.fromHtml(message) else message)
        val buttonText = args.getString("button_text")
        val onClick = DialogInterface.OnClickListener { _, _ -> listener?.onDialogClosed() }
        // Without button_text, the system's OK label is used.
        if (buttonText != null) {
            builder.setPositiveButton(buttonText, onClick)
        } else {
            builder.setPositiveButton(android.R.string.ok, onClick)
        }
        return builder.create()
    }

    /**
     * A button tap dismisses without cancelling, so back or a tap outside reaches here instead.
     * Each way of closing reports once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDialogClosed()
    }
}
