package dialog

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.velrobex.thailandcalendar.chinese.R

/** OK button of a one-field input dialog (layout dialog_input): passes the typed text on. */
class InputDialogClickListener(
    private val listener: OnInputListener,
    private val dialogView: View,
) : DialogInterface.OnClickListener {

    /** Receives the text typed in the dialog. */
    fun interface OnInputListener {
        fun onInput(text: String)
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val text = dialogView.findViewById<EditText>(R.id.edit_text).text?.toString() ?: ""
        listener.onInput(text)
    }
}
