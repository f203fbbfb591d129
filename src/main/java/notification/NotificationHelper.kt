package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.annotation.RequiresApi
import com.velrobex.thailandcalendar.chinese.R

/** The context the reminder notifications are built in, with the channel they are posted to. */
class NotificationHelper(base: Context) : ContextWrapper(base) {

    /** Creates the reminders channel; creating an existing channel again changes nothing. */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannels() {
        val channel = NotificationChannel(REMINDERS_CHANNEL_ID, getString(R.string.reminder_settings), NotificationManager.IMPORTANCE_DEFAULT)
        channel.group = REMINDERS_GROUP_ID
        channel.enableLights(true)
        channel.enableVibration(true)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannelGroup(android.app.NotificationChannelGroup(REMINDERS_GROUP_ID, getString(R.string.reminder_settings_title)))
        manager.createNotificationChannel(channel)
    }

    companion object {
        const val REMINDERS_CHANNEL_ID = "reminders"
        const val REMINDERS_GROUP_ID = "reminders_group"

        @JvmStatic
        fun getChannelId(context: Context): String = REMINDERS_CHANNEL_ID
    }
}
