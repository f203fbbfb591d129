/*
 * Builds and posts app notifications through a ContextWrapper. showNotification fills a
 * NotificationCompat builder and picks big-picture style when an image could be loaded, or
 * big-text style otherwise. On Android O and later it makes sure the reminders channel exists,
 * then attaches a launch intent carrying the message fields as extras. Every notification goes to
 * the one reminders channel; isReminder only sets the category.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.velrobex.thailandcalendar.chinese.R

/** The context the reminder notifications are built in, with the channel they are posted to. */
class NotificationHelper(base: Context) : ContextWrapper(base) {

    /** Creates the reminders channel; creating an existing channel again changes nothing. */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannels() {
        // IMPORTANCE_DEFAULT gives sound without heads-up. The name comes from a string resource,
        // so it follows the device language.
        val channel = NotificationChannel(REMINDERS_CHANNEL_ID, getString(R.string.reminder_settings), NotificationManager.IMPORTANCE_DEFAULT)
        channel.group = REMINDERS_GROUP_ID
        channel.enableLights(true)
        channel.enableVibration(true)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The group must exist before a channel that names it is created.
        manager.createNotificationChannelGroup(android.app.NotificationChannelGroup(REMINDERS_GROUP_ID, getString(R.string.reminder_settings_title)))
        manager.createNotificationChannel(channel)
    }

    fun getManager(): NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Posts a message under [id]; a tap opens the app with the title, body, imageUrl and websiteUrl
     * extras. A non-blank [imageUrl] is loaded (blocking) as the big picture. [isReminder] marks it
     * a reminder rather than a pushed message.
     */
    fun showNotification(title: String?, text: String?, imageUrl: String?, websiteUrl: String?, largeIcon: Bitmap?, id: Int, isReminder: Boolean) {
        // getChannelId ignores its context and always returns the reminders channel id.
        val builder = NotificationCompat.Builder(this, getChannelId(this))
            .setSmallIcon(R.drawable.ic_calendar2u)
            .setLargeIcon(largeIcon)
            .setContentTitle(title)
            .setContentText(text)
            .setCategory(if (isReminder) NotificationCompat.CATEGORY_REMINDER else NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
        // isEmpty is true for both null and "", so loadBitmap only ever receives a non-empty
        // string.
        val picture = if (TextUtils.isEmpty(imageUrl)) null else loadBitmap(imageUrl!!)
        if (picture != null) {
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(text))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
        }
        // On O and later a notification posted to a missing channel is not shown, so the channel
        // is created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels()
        }
        // If the package has no launch activity, an empty Intent is used, and a tap then opens
        // nothing.
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("title", title.orEmpty())
        intent.putExtra("body", text.orEmpty())
        intent.putExtra("imageUrl", imageUrl.orEmpty())
        intent.putExtra("websiteUrl", websiteUrl.orEmpty())
        // Extras are not part of PendingIntent matching, so the request code id keeps messages
        // apart. With FLAG_UPDATE_CURRENT, a second post with id 7 replaces the extras of the
        // first.
        builder.setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        getManager().notify(id, builder.build())
    }

    private fun loadBitmap(url: String): Bitmap? =
        try {
            // get() waits on the calling thread for the download. Any failure is logged and gives
            // null, so the notification falls back to big text.
            Glide.with(applicationContext).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            Log.w("NotificationHelper", "image not loaded: $url", e)
            null
        }

    companion object {
        const val REMINDERS_CHANNEL_ID = "reminders"
        const val REMINDERS_GROUP_ID = "reminders_group"

        @JvmStatic
        fun getChannelId(context: Context): String = REMINDERS_CHANNEL_ID
    }
}
