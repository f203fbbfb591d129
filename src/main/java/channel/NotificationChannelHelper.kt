/*
 * Sets up notifications on Android O and later. setUpChannels hands channel creation to
 * NotificationHelper, and setUpChannelGroups registers one group under
 * NotificationHelper.REMINDERS_GROUP_ID, titled with the reminder settings title string.
 */
package channel

import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.velrobex.thailandcalendar.chinese.R
import notification.NotificationHelper

/** Registers the app's notification channels and their group with the system (Android O and later). */
@RequiresApi(Build.VERSION_CODES.O)
class NotificationChannelHelper(private val context: Context) {

    /**
     * Looked up once, when the helper is built, and reused by setUpChannelGroups.
     */
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun setUpChannels() {
        NotificationHelper(context).createChannels()
    }

    fun setUpChannelGroups() {
        manager.createNotificationChannelGroup(
            NotificationChannelGroup(NotificationHelper.REMINDERS_GROUP_ID, context.getString(R.string.reminder_settings_title))
        )
    }
}
