/*
 * Collects feedback in a dialog with a message box and an optional reply-to address. It then
 * either posts the text as JSON to a mail endpoint or hands it to the phone's e-mail app. Both
 * public entry points differ only in title, prefilled text and prefix, and both end in showForm.
 * The OK button calls send, which makes the network call on a new thread and reports to the
 * FeedbackListener on the main thread; the neutral button reports at once.
 */
package feedback

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** A feedback form that mails its text through SparkPost, or hands it to the e-mail app. */
object FeedbackHelper {

    /** The general feedback form, its message box filled with [defaultText]. */
    @JvmStatic
    fun showFeedbackDialog(
        context: Context,
        apiKey: String,
        senderEmail: String,
        senderName: String,
        recipientEmail: String,
        defaultText: String,
        titleResId: Int,
        listener: FeedbackListener,
    ) {
        // The title comes from the caller's string resource and no prefix is added, so the mail
        // text is exactly what the user typed.
        showForm(context, context.getString(titleResId), defaultText, apiKey, senderEmail, senderName, recipientEmail, listener)
    }

    /** The form shown after a low rating; the mail says how many stars were given. */
    @JvmStatic
    fun showRatingFeedbackDialog(
        context: Context,
        apiKey: String,
        senderEmail: String,
        senderName: String,
        recipientEmail: String,
        rating: Int,
        listener: FeedbackListener,
    ) {
        // The rating goes into a fixed prefix: rating 2 gives "Rating: 2/5" and a blank line
        // before the user's text. The message box starts empty.
        showForm(context, context.getString(R.string.feedback), "", apiKey, senderEmail, senderName, recipientEmail, listener, "Rating: $rating/5\n\n")
    }

    private fun showForm(
        context: Context,
        title: String,
        defaultText: String,
        apiKey: String,
        senderEmail: String,
        senderName: String,
        recipientEmail: String,
        listener: FeedbackListener,
        prefix: String = "",
    ) {
        val messageInput = EditText(context)
        messageInput.setText(defaultText)
        messageInput.minLines = 3
        val replyToInput = EditText(context)
        replyToInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        replyToInput.hint = "E-mail (optional)"
        val form = LinearLayout(context)
        form.orientation = LinearLayout.VERTICAL
        form.addView(messageInput)
        form.addView(replyToInput)
        // The subject is the app name, a space, then the dialog title, and both the posted mail
        // and the mailto intent use it.
        val subject = context.getString(R.string.app_name) + " " + title
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(form)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val replyTo = replyToInput.text.toString().trim()
                // The prefix is added only when the button is pressed, so it never shows in the
                // editable box and the user cannot remove it.
                val text = prefix + messageInput.text.toString()
                send(context, apiKey, senderEmail, senderName, recipientEmail, replyTo, subject, text, listener)
            }
            .setNeutralButton(R.string.contact_us) { _, _ ->
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipientEmail))
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                intent.putExtra(Intent.EXTRA_TEXT, prefix + messageInput.text.toString())
                context.startActivity(Intent.createChooser(intent, title))
                // The listener is told right after the chooser starts; nothing here learns whether
                // the user actually sent the mail.
                listener.onFeedbackViaPhoneEmailClient()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Posts the mail on a background thread; the listener hears the result on the main thread. */
    private fun send(
        context: Context,
        apiKey: String,
        senderEmail: String,
        senderName: String,
        recipientEmail: String,
        replyTo: String,
        subject: String,
        text: String,
        listener: FeedbackListener,
    ) {
        val content = HashMap<String, Any>()
        content["from"] = mapOf("email" to senderEmail, "name" to senderName)
        content["subject"] = subject
        content["text"] = text
        // reply_to is left out entirely when the field was blank. The value was trimmed, so an
        // address of only spaces counts as blank.
        if (replyTo.isNotEmpty()) content["reply_to"] = replyTo
        val body = Gson().toJson(mapOf("content" to content, "recipients" to listOf(mapOf("address" to recipientEmail))))
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val connection = URL(context.getString(R.string.sparkpost_transmissions_url)).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Authorization", apiKey)
                connection.setRequestProperty("Content-Type", "application/json")
                // The status code is read inside the try, so the disconnect in finally runs after
                // it, and also runs when writing the body throws.
                val code = try {
                    connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                    connection.responseCode
                } finally {
                    connection.disconnect()
                }
                // Any status outside 200 to 299, such as 401, becomes an IOException, so the catch
                // below reports it like a network failure.
                if (code !in 200..299) throw IOException("SparkPost answered HTTP $code")
                mainHandler.post {
                    // Which success callback runs depends only on whether a reply-to address was
                    // given.
                    if (replyTo.isNotEmpty()) listener.onFeedbackNonAnonymouslySuccess(replyTo) else listener.onFeedbackAnonymouslySuccess()
                }
            } catch (e: Exception) {
                mainHandler.post { listener.onFeedbackAnonymouslyError(e) }
            }
        }.start()
    }
}
