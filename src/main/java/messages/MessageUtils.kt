package messages

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Short messages to the user, shown as toasts. */
object MessageUtils {

    @JvmStatic
    fun showToast(@StringRes messageRes: Int, context: Context) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessage(@StringRes messageRes: Int, context: Context) {
        showToast(messageRes, context)
    }

    /** A list of names for display: trimmed, with each run of white space made one space. */
    @JvmStatic
    fun format(text: String): String = text.trim().replace(Regex("\\s+"), " ")
}
