package reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import com.velrobex.yunocalendar.receiver.CheckReminderAlarmReceiver
import java.util.Calendar

/** Arms the daily reminder alarm at a new reminder hour, replacing the one armed before. */
object ReminderScheduler {

    /** The same request code and intent as CheckReminderWorker.scheduleAlarm, so either replaces the other's alarm. */
    private const val REQUEST_CODE = 123451

    /** Sets the alarm for the next [reminderTime]:00:20 (hour of day), today or tomorrow. */
    @JvmStatic
    fun schedule(reminderTime: Int, context: Context) {
        val intent = Intent(context, CheckReminderAlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)

        val now = Calendar.getInstance()
        val trigger = Calendar.getInstance()
        trigger.set(Calendar.HOUR_OF_DAY, reminderTime)
        trigger.set(Calendar.MINUTE, 0)
        trigger.set(Calendar.SECOND, 20)
        trigger.set(Calendar.MILLISECOND, 0)
        if (!trigger.after(now)) {
            trigger.add(Calendar.DAY_OF_YEAR, 1)
        }
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, trigger.timeInMillis, pendingIntent)
    }
}
