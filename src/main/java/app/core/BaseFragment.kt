/*
 * Base of data-bound fragments that take a presenter view model and run setUp once the view
 * exists. The error helpers print and report the throwable, then pick a message, preferring the
 * cause's message over the throwable's own. Every way of showing a dialog or toast first checks
 * that the activity is neither missing, destroyed nor finishing, so late callbacks do nothing
 * visible.
 */
package app.core

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.fy1
import com.velrobex.thailandcalendar.chinese.R

/** Fragment base driven by a presenter view model, with error dialogs and toasts. */
abstract class BaseFragment<T : ViewDataBinding, V : BaseViewModel<*, *>> : Fragment() {

    abstract val presenter: V

    /** Sets the screen up once its view exists. */
    abstract fun setUp()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
    }

    open fun showErrorDialog(e: Throwable, listener: DialogInterface.OnClickListener?) {
        e.printStackTrace()
        fy1.f(e)
        // A non-empty cause message wins over the throwable's own message.
        val message = e.cause?.message.takeUnless { TextUtils.isEmpty(it) } ?: e.message
        // The check comes after reporting, so an error is still recorded when there is no screen
        // to show it on.
        if (isActivityGone()) return
        // Example: a throwable with no message and no cause gets the generic error title and an
        // empty body. Otherwise the message appears under the error title.
        if (TextUtils.isEmpty(message)) {
            showAlertDialog(getString(R.string.error_occurred), "", listener)
        } else {
            showAlertDialog(getString(R.string.ncutils_error), message, listener)
        }
    }

    open fun showErrorMessage(e: Throwable) {
        e.printStackTrace()
        fy1.f(e)
        // Here a cause's localized message is used whenever it is not null, and only a null
        // message falls back to the generic text.
        val message = e.cause?.localizedMessage ?: e.localizedMessage
        if (isActivityGone()) return
        if (message != null) {
            Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(requireActivity(), R.string.error_occurred, Toast.LENGTH_LONG).show()
        }
    }

    fun showAlertDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        // Checked again because subclasses may call this directly.
        if (isActivityGone()) return
        AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .show()
    }

    fun finishActivity() {
        val activity = activity ?: return
        // Avoids calling finish again on an activity that is already finishing.
        if (!activity.isFinishing) activity.finish()
    }

    private fun isActivityGone(): Boolean {
        val activity = activity
        // Treats a missing, destroyed or finishing activity alike: none of them can host a dialog
        // or toast.
        return activity == null || activity.isDestroyed || activity.isFinishing
    }
}
