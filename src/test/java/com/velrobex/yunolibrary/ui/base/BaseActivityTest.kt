/*
 * Starts the smallest BaseActivity subclass under Robolectric, calls handleError on it, and reads
 * the AlertDialog it shows through Robolectric's latest-dialog record. One test expects the
 * cause's message in the dialog body instead of the error's own. The other expects an error with
 * no message at all to bring up the generic error title and an empty body.
 */
package com.velrobex.yunolibrary.ui.base

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ViewDataBinding
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.notificationdialog.NotificationViewModel
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /** The smallest screen on the base: a plain layout and the smallest view model. */
    class ErrorScreen : BaseActivity<ViewDataBinding, NotificationViewModel>() {
        /**
         * Any layout serves, since only the error dialog is checked; the view and binding setup
         * overrides stay empty.
         */
        override fun getLayoutResId(): Int = R.layout.dialog_input
        override fun getTitleText(): String = "Error screen"
        override fun createViewModel(): NotificationViewModel = NotificationViewModel()
        override fun setupViews() {}
        override fun setupBindingVariables() {}
    }

    private fun dialogShownFor(error: Throwable?): AlertDialog {
        val screen = Robolectric.buildActivity(ErrorScreen::class.java).setup().get()
        // The second argument is passed as null; idling afterwards lets the dialog be shown before
        // it is read.
        screen.handleError(error, null)
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * A missing message view reads as an empty string, so a dialog without a body compares equal
     * to "".
     */
    private fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)?.text?.toString().orEmpty()

    @Test
    fun theCauseMessageWinsOverTheErrorOwnMessage() {
        val dialog = dialogShownFor(IllegalStateException("Login failed", IOException("Server unreachable")))
        assertEquals("Server unreachable", dialog.message())
    }

    @Test
    fun anErrorWithoutAnyMessageGetsTheGenericTitle() {
        val dialog = dialogShownFor(IllegalStateException())
        // alertTitle is AppCompat's own id for the title view, which the AppCompat AlertDialog
        // uses.
        val title = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString()
        assertEquals(dialog.context.getString(R.string.error_occurred), title)
        assertEquals("", dialog.message())
    }
}
