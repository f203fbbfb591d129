/*
 * Opens an e-mail draft with the given subject to the support address from
 * R.string.sparkpost_recipient_email, and lets the user pick the mail app.
 */
package mail

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.velrobex.thailandcalendar.chinese.R

/** Opens the device's e-mail client on a message to the app's support address. */
object MailUtils {

    @JvmStatic
    fun composeContactEmail(context: Context, subject: String) {
        // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mailto links; the
        // recipient is passed in EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.sparkpost_recipient_email)))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.contact_us)))
        } catch (e: ActivityNotFoundException) {
            // When no app can take the intent, a short error toast is shown instead of the
            // exception escaping.
            Toast.makeText(context, R.string.ncutils_error, Toast.LENGTH_SHORT).show()
        }
    }
}
