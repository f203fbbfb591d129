/*
 * Posts reminder notifications for festivals, notes and birthdays falling in the next 31 days,
 * plus one for the user's own birthday, and keeps an exact alarm armed for the next check. doWork
 * reads the "source" input to choose a reschedule-only, test, fcm or default run. It lets a normal
 * run through at most once per day, and only after the reminder hour, using a stored last-run
 * time. It switches the resource locale before any text is built. The per-day show methods format
 * messages by days ahead and all reach showNotification, which posts under an id derived from the
 * item.
 */
package com.velrobex.yunocalendar.job

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.TextUtils
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import birthday.BirthdayCakeUtils
import app.calendar.util.CalendarUtils
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.MaterialCommunityIcons
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.activity.ReminderIntermediateActivity
import com.velrobex.yunocalendar.receiver.CheckReminderAlarmReceiver
import com.velrobex.yunocalendar.revamp.data.local.prefs.model.ReminderSettingsPreferences
import app.data.DataManager
import dateformat.DateFormatter
import app.calendar.util2.FestTitles as KotlinNameUtils
import dateutils.DateHelper
import logging.AppLogger
import notification.NotificationHelper
import prefs.PreferenceUtils
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger

/**
 * A CoroutineWorker, so doWork and the suspend helpers run in a coroutine. The context is kept as
 * a property because every helper builds strings and notifications from it.
 */
class CheckReminderWorker constructor(val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    /**
     * Supplies settings, locale, region and per-day data to doWork and every helper. It must be
     * assigned before doWork runs, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager

    /**
     * Every return shown is Result.success(), so none of these branches asks WorkManager for a
     * retry.
     */
    override suspend fun doWork(): Result {
        AppLogger.log("onRunJob")
        var isTest = false
        var isScheduleAlarmOnly = false
        var isDefault = false
        // With no "source" key the run counts as default. Only a default run refreshes calendar
        // data and uses the plain titles. A key that is present but empty sets none of the flags,
        // so that run behaves like an fcm run.
        if (inputData.keyValueMap.containsKey("source")) {
            val source = inputData.getString("source").orEmpty()
            // The checks run in order, so a source containing both "test" and "scheduleAlarm" is
            // treated as a test run.
            if (!TextUtils.isEmpty(source) && source.contains("test")) {
                isTest = true
            } else if (!TextUtils.isEmpty(source) && source.contains("fcm")) {
                // Source fcm: neither test nor schedule-only
            } else if (!TextUtils.isEmpty(source) && source.contains("scheduleAlarm")) {
                isScheduleAlarmOnly = true
            }
        } else {
            isDefault = true
        }

        val reminderSettings = dataManager.getReminderSettings()

        // A schedule-only run returns before the last-run time is read or written, so it never
        // uses up the day's single full run.
        if (isScheduleAlarmOnly) {
            // Only schedule the next daily reminder check
            scheduleAlarm(reminderSettings)
            return Result.success()
        }

        if (!isTest) {
            // A full run happens at most once per calendar day, and only once the hour of day
            // reaches reminderTime. The same-day match compares date, month and year, so the same
            // day number in another month does not count. Test runs skip this check and do not
            // record a run time.
            val reminderTime = reminderSettings.reminderTime
            val prevRunTime = PreferenceUtils.getLong(context, "CheckReminderLastRunTime")
            val now = Calendar.getInstance()
            val today = now.get(Calendar.DATE)
            val prevRun = Calendar.getInstance().also {
                it.timeInMillis = prevRunTime
            }
            // If last run is the same day then ignore
            // If now is before specified reminder time then ignore
            if ((today == prevRun.get(Calendar.DATE) && now.get(Calendar.MONTH) == prevRun.get(Calendar.MONTH) && now.get(Calendar.YEAR) == prevRun.get(Calendar.YEAR)) || now.get(Calendar.HOUR_OF_DAY) < reminderTime) {
                // Before the reminder hour the alarm steps on towards it; a full run has already set the next one
                if (now.get(Calendar.HOUR_OF_DAY) < reminderTime) scheduleAlarm(reminderSettings)
                // Example with reminderTime 9: at 07:30 the hour is below 9, so the alarm is
                // stepped forward and nothing is shown. At 10:00 on a day with no earlier run,
                // both checks pass and the time is stored. At 15:00 the same day, the worker
                // returns without rescheduling.
                return Result.success()
            }
            // The run time is stored before any notification is built, so if a later step throws,
            // the day still counts as done.
            PreferenceUtils.putLong(context, "CheckReminderLastRunTime", System.currentTimeMillis())
        }

        if (isDefault) {
            // The refresh runs before the per-day lookups below.
            checkAndUpdateCalendarData()
        }

        // Language for alarm
        val locale = dataManager.getLocale()
        // Writes the data manager's locale into the context's resource configuration, so every
        // getString call that follows, here and in the helpers, resolves in that language. This
        // changes that Resources object in place.
        val configuration: Configuration = context.getResources().getConfiguration()
        configuration.locale = locale
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics())

        // Run all reminders for the next 31 days
        val region = dataManager.getRegion()
        // dayAhead runs from 0 to 30, where 0 is today. Each kind gets its own pass, so all
        // festival notifications are posted before any note ones, and birthday ones come last.
        // With reminderEnabled off, none of the three passes runs, but the user's own birthday
        // check below still does.
        val daysAhead = 31
        if (reminderSettings.reminderEnabled) {
            for (dayAhead in 0 until daysAhead) {
                // The has* checks skip a day before the show methods load that day's data.
                if (dataManager.hasFestivalOn(dayAhead)) {
                    showFestivalReminders(dayAhead, reminderSettings, isDefault)
                }
            }
            for (dayAhead in 0 until daysAhead) {
                if (dataManager.hasNoteOn(dayAhead)) {
                    showNotesRemindersAhead(dayAhead, isDefault)
                }
            }
            if (reminderSettings.reminderBirthdays) {
                for (dayAhead in 0 until daysAhead) {
                    if (dataManager.hasBirthdayOn(dayAhead)) {
                        showBirthdayRemindersAhead(dayAhead, isDefault)
                    }
                }
            }
        }

        // Check if its user's birthday
        val birthday = BirthdayCakeUtils.getBirthdayDate(context)
        // Only month and day are compared, so the stored year is ignored and the notification
        // fires on every anniversary of the stored date.
        if (birthday != null) {
            val now = Calendar.getInstance()
            val targetDate = Calendar.getInstance()
            targetDate.setTime(birthday)
            if (targetDate.get(Calendar.MONTH) == now.get(Calendar.MONTH) && targetDate.get(Calendar.DATE) == now.get(Calendar.DATE)) {
                val notificationHelper = NotificationHelper(context)
                // The cake icon is built at 36 dp in the primary colour and becomes the
                // notification's large icon.
                val iconDrawable = IconDrawable(context, MaterialCommunityIcons.mdi_cake_variant).sizeDp(36).colorRes(R.color.colorPrimary)
                val icon: Any = iconDrawable
                // A BitmapDrawable already holds a bitmap. Any other drawable is drawn onto a new
                // ARGB_8888 bitmap of its intrinsic size.
                val bitmap = if (icon is BitmapDrawable) {
                    icon.bitmap
                } else {
                    // Bitmap.createBitmap throws for a width or height of zero or less, so a
                    // drawable with no intrinsic size gets a 1 by 1 bitmap instead.
                    val bitmap = Bitmap.createBitmap(if (iconDrawable.intrinsicWidth <= 0) 1 else iconDrawable.intrinsicWidth, if (iconDrawable.intrinsicHeight <= 0) 1 else iconDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    iconDrawable.setBounds(0, 0, canvas.width, canvas.height)
                    iconDrawable.draw(canvas)
                    bitmap
                }
                if (isDefault) {
                    val title = context.getString(R.string.notification_birthday_title)
                    // The id is the stored birthday's epoch milliseconds narrowed to Int, which
                    // keeps the low 32 bits. The same stored date gives the same id on every run.
                    notificationHelper.showNotification(title, context.getString(R.string.notification_birthday_message), "", "", bitmap, birthday.time.toInt(), true)
                } else {
                    // Non-default sources get the cake character in front of the title. The
                    // message text is the same in both branches.
                    val title = context.getString(R.string.notification_birthday_cake_unicode) + " " + context.getString(R.string.notification_birthday_title)
                    notificationHelper.showNotification(title, context.getString(R.string.notification_birthday_message), "", "", bitmap, birthday.time.toInt(), true)
                }
            }
        }

        // For non-test runs the hour here is at or past reminderTime, so this lands on the next
        // day's first check, as traced in scheduleAlarm.
        scheduleAlarm(reminderSettings)

        return Result.success()
    }

    /**
     * Refreshes calendar data only when the app was not opened within the last hour and the data
     * manager reports the data as outdated.
     */
    suspend fun checkAndUpdateCalendarData() {
        // 60 * 60 * 1000 is one hour in milliseconds. Example: a lastOpenTime 30 minutes ago gives
        // a gap of 1,800,000, which is at most 3,600,000, so the refresh is skipped.
        if (System.currentTimeMillis() - PreferenceUtils.getLong(context, "lastOpenTime") <= 60 * 60 * 1000) {
            AppLogger.log("checkAndUpdateCalendarDataVersion skipped.")
            return
        }
        AppLogger.log("checkAndUpdateCalendarDataVersion")
        val needRedownload = dataManager.isCalendarDataOutdated()
        if (!needRedownload) {
            return
        }
        try {
            val newCalendarDataVersion = dataManager.downloadCalendarData(false)
            // A null or blank version is never saved.
            if (!newCalendarDataVersion.isNullOrBlank()) {
                dataManager.saveCalendarDataVersion(newCalendarDataVersion)
                AppLogger.log("Downloaded calendar data version: $newCalendarDataVersion")
            }
        } catch (e: Exception) {
            // Any exception from the download or save is printed and swallowed, so the reminder
            // run continues with the data it already has.
            e.printStackTrace()
        }
    }

    /**
     * Arms one wake-up alarm that broadcasts to CheckReminderAlarmReceiver, starting two hours
     * before reminderTime. It uses exact wall-clock time, and from Marshmallow on the alarm may
     * also fire while the device is idle.
     */
    fun scheduleAlarm(preferences: ReminderSettingsPreferences) {
        // Schedule the next daily reminder check
        var timeToNotify = preferences.reminderTime - 2

        val myIntent = Intent(context, CheckReminderAlarmReceiver::class.java)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        // The fixed request code and the same explicit intent make getBroadcast return the
        // PendingIntent that matches earlier calls. That lets cancel remove any alarm already
        // armed, so only one stays pending.
        val pendingIntent = PendingIntent.getBroadcast(context, 123451, myIntent, flags)

        // Cancel any existing daily alarms
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)

        // Find next trigger date
        val now = Calendar.getInstance()
        // firstTime starts at now, so the same-day branches keep today's date and overwrite only
        // hour, minute and second; milliseconds stay as taken from now.
        val firstTime = Calendar.getInstance()
        // Example with reminderTime 9, so timeToNotify is 7. Before 07:00 the target is today
        // 07:00:20. During hour 7 it is 08:00:20, during hour 8 it is 09:00:20, and from 09:00 on
        // it is tomorrow 07:00:20. doWork returns early before hour 9 and calls back here, so the
        // alarm steps 7, 8, 9, and the full run at 9 sets tomorrow's 7.
        if (now.get(Calendar.HOUR_OF_DAY) > (timeToNotify + 1)) {
            //If current time is more than an hour past time to notify then reschedule to tomorrow
            firstTime.add(Calendar.DAY_OF_YEAR, 1)
            firstTime.set(Calendar.HOUR_OF_DAY, timeToNotify)
            firstTime.set(Calendar.MINUTE, 0)
            firstTime.set(Calendar.SECOND, 20)
        } else if (now.get(Calendar.HOUR_OF_DAY) > timeToNotify) {
            //If current time is past time to notify then reschedule to 2 hours after it
            firstTime.set(Calendar.HOUR_OF_DAY, timeToNotify + 2)
            firstTime.set(Calendar.MINUTE, 0)
            firstTime.set(Calendar.SECOND, 20)
        } else if (now.get(Calendar.HOUR_OF_DAY) <= timeToNotify && now.get(Calendar.HOUR_OF_DAY) == timeToNotify) {
            //If current time is same as time to notify then schedule 1 hour later
            firstTime.set(Calendar.HOUR_OF_DAY, timeToNotify + 1)
            firstTime.set(Calendar.MINUTE, 0)
            firstTime.set(Calendar.SECOND, 20)
        } else {
            //If current time is less than time to notify then schedule at time to notify
            firstTime.set(Calendar.HOUR_OF_DAY, timeToNotify)
            firstTime.set(Calendar.MINUTE, 0)
            firstTime.set(Calendar.SECOND, 20)
        }

        // Schedule the alarm!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //For Android Marshmallow & above.
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP,
                    firstTime.getTimeInMillis(), pendingIntent)
        } else {
            //For below Android Marshmallow
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, firstTime.getTimeInMillis(), pendingIntent)
        }
    }

    /**
     * Picks the today, tomorrow or n-days message by future, then appends the birthday text after
     * a space; the cake drawable is the large icon. Example: future 5 formats the n-days string
     * with 5.
     */
    fun showBirthdayReminder(future: Int, iTitle: String, iNote: String, iDate: String, id: Int) {
        when (future) {
            0 -> showNotification(iTitle, context.getString(R.string.reminder_birthdays_notification_message_today) + " " + iNote, R.drawable.birthday_cake, id, iDate)
            1 -> showNotification(iTitle, context.getString(R.string.reminder_birthdays_notification_message_tomorrow) + " " + iNote, R.drawable.birthday_cake, id, iDate)
            else -> showNotification(iTitle, context.getString(R.string.reminder_birthdays_notification_message_x_day_more, future) + " " + iNote, R.drawable.birthday_cake, id, iDate)
        }
    }

    /**
     * Makes the same day-ahead choice as birthdays, but the note goes in as a format argument, so
     * the string resource decides where it sits. The launcher icon is used as the large icon.
     */
    fun showNotesReminder(future: Int, iTitle: String, iNote: String, iDate: String, id: Int) {
        when (future) {
            0 -> {
                val msg = context.getString(R.string.reminder_notes_notification_message_today, iNote)
                showNotification(iTitle, msg, R.mipmap.ic_launcher, id, iDate)
            }
            1 -> {
                val msg = context.getString(R.string.reminder_notes_notification_message_tomorrow, iNote)
                showNotification(iTitle, msg, R.mipmap.ic_launcher, id, iDate)
            }
            else -> {
                val msg = context.getString(R.string.reminder_notes_notification_message_x_day_more, future, iNote)
                showNotification(iTitle, msg, R.mipmap.ic_launcher, id, iDate)
            }
        }
    }

    /**
     * Builds and posts one notification under id; tapping it opens ReminderIntermediateActivity,
     * carrying the date when one is given.
     */
    fun showNotification(iTitle: String, iNote: String, iIcon: Int, id: Int, iDate: String) {
        val mNotificationHelper = NotificationHelper(context)
        var iIcon = iIcon
        // 0 covers both a drawable name that getIdentifier did not find and the lunar reminders,
        // which pass 0. Both fall back to the launcher icon.
        if (iIcon == 0) {
            iIcon = R.mipmap.ic_launcher
        }
        val largeIcon = BitmapFactory.decodeResource(mNotificationHelper.getApplicationContext().getResources(), iIcon)
        // NotificationHelper is passed as the builder's Context, and the channel id is read from
        // its application context.
        val mBuilder = NotificationCompat.Builder(mNotificationHelper, NotificationHelper.getChannelId(mNotificationHelper.getApplicationContext()))
                .setSmallIcon(R.drawable.ic_calendar2u)
                .setLargeIcon(largeIcon)
        // An empty title or text is left unset rather than set to an empty string. The same text
        // also fills the expanded big-text style.
        if (!TextUtils.isEmpty(iTitle)) {
            mBuilder.setContentTitle(iTitle)
        }
        if (!TextUtils.isEmpty(iNote)) {
            mBuilder.setContentText(iNote)
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(iNote)
            mBuilder.setStyle(bigTextStyle)
        }
        // From Oreo on, notifications need a channel, so channels are created before this one is
        // posted. Older versions instead request the default lights, sound and vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationHelper.createChannels()
            mBuilder.setChannelId(NotificationHelper.getChannelId(mNotificationHelper.getApplicationContext()))
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
        } else {
            val defaultNotification = Notification()
            defaultNotification.defaults = defaultNotification.defaults or Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE
            mBuilder.setDefaults(defaultNotification.defaults)
        }
        mBuilder.setAutoCancel(true)

        val intent = Intent(mNotificationHelper, ReminderIntermediateActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-activity
        // context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (!TextUtils.isEmpty(iDate)) {
            intent.putExtra("dateKey", iDate)
            // PendingIntent matching ignores extras but compares the action. Using the date as the
            // action keeps intents for different dates apart even if their ids collide, so
            // FLAG_UPDATE_CURRENT cannot swap one reminder's dateKey for another's.
            intent.setAction(iDate)
        }
        val pendingIntent = PendingIntent.getActivity(mNotificationHelper, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        mBuilder.setContentIntent(pendingIntent)
        val notification = mBuilder.build()

        mNotificationHelper.getManager().notify(id, notification)
    }

    /**
     * Posts one notification for each birthday stored on the day that is future days from now.
     */
    suspend fun showBirthdayRemindersAhead(future: Int, isDefault: Boolean) {
        val target = Calendar.getInstance()
        // Calendar.add rolls the month and year over as needed, so a large future value near a
        // month's end lands in the next month.
        target.add(Calendar.DATE, future)
        val birthdays = dataManager.getBirthdays(target)
        // A null or empty list posts nothing.
        if (!birthdays.isNullOrEmpty()) {
            for (birthday in birthdays) {
                val time = target.time
                dataManager.getLanguageCode()
                // The date shown in the title is formatted in the data manager's locale.
                val date = DateFormatter.format(context, time, dataManager.getLocale(), false)
                // The tap target is the target day as yyyyMMdd, the day the title names. The id
                // hashes that date string plus the birthday text, so it stays the same from run to
                // run.
                val iDate = DateHelper.format(time, "yyyyMMdd")
                if (isDefault) {
                    val title = context.getString(R.string.pref_reminder_birthdays) + ": " + date
                    val note = birthday.content
                    // Two birthdays on the same day with identical content share one id.
                    showBirthdayReminder(future, title, note, iDate, (iDate + " + " + birthday.content).hashCode())
                } else {
                    val title = context.getString(R.string.notification_bell_unicode) + " " + context.getString(R.string.pref_reminder_birthdays) + ": " + date
                    val note = birthday.content
                    showBirthdayReminder(future, title, note, iDate, (iDate + " + " + birthday.content).hashCode())
                }
            }
        }
    }

    /**
     * Posts at most one notification per day, covering all of that day's notes together, and only
     * if the notes are not blank and the cell's reminder flag is on.
     */
    suspend fun showNotesRemindersAhead(future: Int, isDefaultSource: Boolean) {
        val target = Calendar.getInstance()
        target.add(Calendar.DATE, future)
        val notesCell = dataManager.getNotesOn(target)
        val notes = notesCell.notes
        if (!notes.isNullOrBlank() && notesCell.isReminderEnabled) {
            val time = target.time
            dataManager.getLanguageCode()
            val date = DateFormatter.format(context, time, dataManager.getLocale(), false)
            if (isDefaultSource) {
                val title = context.getString(R.string.pref_reminder_notes) + ": " + date
                val note = notesCell.notes
                // Here the tap target is the cell's own dateKey, and the id hashes dateKey plus
                // the notes text, so edited notes produce a different id.
                showNotesReminder(future, title, note, notesCell.dateKey, (notesCell.dateKey + notesCell.notes).hashCode())
            } else {
                val title = context.getString(R.string.notification_bell_unicode) + " " + context.getString(R.string.pref_reminder_notes) + ": " + date
                val note = notesCell.notes
                showNotesReminder(future, title, note, notesCell.dateKey, (notesCell.dateKey + notesCell.notes).hashCode())
            }
        }
    }

    /**
     * Posts one notification for each fest day on the target day whose kind is switched on in
     * preferences. It adds one more when the lunar day is the 1st or 15th. It returns without
     * posting when there is no cell for that day.
     */
    suspend fun showFestivalReminders(future: Int, preferences: ReminderSettingsPreferences, isDefaultSource: Boolean) {
        // Get calCell
        val target = Calendar.getInstance()
        target.add(Calendar.DATE, future)
        val calCell = dataManager.getCalCell(target) ?: return

        // Get region
        val region = dataManager.getRegion()

        // Get Festdays
        val festDayList = calCell.festDays
        CalendarUtils.ensureHandlerInitialized(festDayList)

        // Get date string
        var stMonth = Integer.toString(calCell.month)
        if (stMonth.length < 2) {
            stMonth = "0$stMonth"
        }
        var stDay = Integer.toString(calCell.day)
        if (stDay.length < 2) {
            stDay = "0$stDay"
        }
        // Month and day are zero-padded to two digits: month 3 and day 7 become "03" and "07",
        // giving the year followed by "0307".
        val iDate = calCell.year.toString() + stMonth + stDay // yyyyMMdd

        // Localize festday
        val language = dataManager.getLanguageCode()


        //Show reminder list
        if (festDayList.isNotEmpty()) {
            // Each fest day matches at most one branch. The holiday branch wins when it applies;
            // otherwise the culture code selects one preference flag. Culture codes without a
            // branch get a reminder only through the holiday branch.
            for (i in festDayList.indices) {
                // Holidays fall through to their culture's setting when holiday reminders are off
                if ((festDayList[i].isPublicHoliday || festDayList[i].isOptionalHoliday) && preferences.reminderHolidays) {
                    // getIdentifier returns 0 when no drawable has that name, and showNotification
                    // turns 0 into the launcher icon.
                    val resId = context.resources.getIdentifier(festDayList[i].imageName, "drawable", context.packageName)
                    // Default runs use the fest title as both title and message argument. Other
                    // sources put the bell character in front of the title and keep the fest title
                    // for the message. The id is the fest day's hashCode.
                    if (isDefaultSource) {
                        showFestivalDayNotification(KotlinNameUtils.getFestTitle(festDayList[i], language), iDate, future, resId, festDayList[i].hashCode())
                    } else {
                        val title = context.getString(R.string.notification_bell_unicode) + " " + KotlinNameUtils.getFestTitle(festDayList[i], language)
                        showFestivalNotification(future, title, KotlinNameUtils.getFestTitle(festDayList[i], language), resId, iDate, festDayList[i].hashCode())
                    }
                } else if (festDayList[i].culture == 3) {
                    if (preferences.reminderBuddhistTaoistFestivals) {
                        val resId = context.resources.getIdentifier(festDayList[i].imageName, "drawable", context.packageName)
                        if (isDefaultSource) {
                            showFestivalDayNotification(KotlinNameUtils.getFestTitle(festDayList[i], language), iDate, future, resId, festDayList[i].hashCode())
                        } else {
                            val title = context.getString(R.string.notification_bell_unicode) + " " + KotlinNameUtils.getFestTitle(festDayList[i], language)
                            showFestivalNotification(future, title, KotlinNameUtils.getFestTitle(festDayList[i], language), resId, iDate, festDayList[i].hashCode())
                        }
                    }
                } else if (festDayList[i].culture == 4) {
                    if (preferences.reminderKoreanFestivals) {
                        val resId = context.resources.getIdentifier(festDayList[i].imageName, "drawable", context.packageName)
                        if (isDefaultSource) {
                            showFestivalDayNotification(KotlinNameUtils.getFestTitle(festDayList[i], language), iDate, future, resId, festDayList[i].hashCode())
                        } else {
                            val title = context.getString(R.string.notification_bell_unicode) + " " + KotlinNameUtils.getFestTitle(festDayList[i], language)
                            showFestivalNotification(future, title, KotlinNameUtils.getFestTitle(festDayList[i], language), resId, iDate, festDayList[i].hashCode())
                        }
                    }
                } else if (festDayList[i].culture == 5) {
                    if (preferences.reminderMuslimFestivals) {
                        val resId = context.resources.getIdentifier(festDayList[i].imageName, "drawable", context.packageName)
                        if (isDefaultSource) {
                            showFestivalDayNotification(KotlinNameUtils.getFestTitle(festDayList[i], language), iDate, future, resId, festDayList[i].hashCode())
                        } else {
                            val title = context.getString(R.string.notification_bell_unicode) + " " + KotlinNameUtils.getFestTitle(festDayList[i], language)
                            showFestivalNotification(future, title, KotlinNameUtils.getFestTitle(festDayList[i], language), resId, iDate, festDayList[i].hashCode())
                        }
                    }
                } else if (festDayList[i].culture == 6) {
                    if (preferences.reminderHinduFestivals) {
                        val resId = context.resources.getIdentifier(festDayList[i].imageName, "drawable", context.packageName)
                        if (isDefaultSource) {
                            showFestivalDayNotification(KotlinNameUtils.getFestTitle(festDayList[i], language), iDate, future, resId, festDayList[i].hashCode())
                        } else {
                            val title = context.getString(R.string.notification_bell_unicode) + " " + KotlinNameUtils.getFestTitle(festDayList[i], language)
                            showFestivalNotification(future, title, KotlinNameUtils.getFestTitle(festDayList[i], language), resId, iDate, festDayList[i].hashCode())
                        }
                    }
                } else if (festDayList[i].culture == 9) {
                    if (preferences.reminderSikhFestivals) {
                        val resId = context.resources.getIdentifier(festDayList[i].imageName, "drawable", context.packageName)
                        if (isDefaultSource) {
                            showFestivalDayNotification(KotlinNameUtils.getFestTitle(festDayList[i], language), iDate, future, resId, festDayList[i].hashCode())
                        } else {
                            val title = context.getString(R.string.notification_bell_unicode) + " " + KotlinNameUtils.getFestTitle(festDayList[i], language)
                            showFestivalNotification(future, title, KotlinNameUtils.getFestTitle(festDayList[i], language), resId, iDate, festDayList[i].hashCode())
                        }
                    }
                } else if (festDayList[i].culture == 10) {
                    if (preferences.reminderTamilFestivals) {
                        val resId = context.resources.getIdentifier(festDayList[i].imageName, "drawable", context.packageName)
                        if (isDefaultSource) {
                            showFestivalDayNotification(KotlinNameUtils.getFestTitle(festDayList[i], language), iDate, future, resId, festDayList[i].hashCode())
                        } else {
                            val title = context.getString(R.string.notification_bell_unicode) + " " + KotlinNameUtils.getFestTitle(festDayList[i], language)
                            showFestivalNotification(future, title, KotlinNameUtils.getFestTitle(festDayList[i], language), resId, iDate, festDayList[i].hashCode())
                        }
                    }
                } else if (festDayList[i].culture == 2) {
                    if (preferences.reminderChristianFestivals) {
                        val resId = context.resources.getIdentifier(festDayList[i].imageName, "drawable", context.packageName)
                        if (isDefaultSource) {
                            showFestivalDayNotification(KotlinNameUtils.getFestTitle(festDayList[i], language), iDate, future, resId, festDayList[i].hashCode())
                        } else {
                            val title = context.getString(R.string.notification_bell_unicode) + " " + KotlinNameUtils.getFestTitle(festDayList[i], language)
                            showFestivalNotification(future, title, KotlinNameUtils.getFestTitle(festDayList[i], language), resId, iDate, festDayList[i].hashCode())
                        }
                    }
                }
            }
        }

        // Chinese day reminder
        val cDate = calCell.chineseLunarDate
        // Lunar day 1 or 15 adds one extra notification with no drawable, so it shows the launcher
        // icon. Default runs title it with the lunar date text; other sources use the bell and the
        // setting's summary string.
        if (cDate != null && (cDate.intLunarDayOfMonth == 1 || cDate.intLunarDayOfMonth == 15) && preferences.reminderChineseFirstNFifteen) {
            val resId = 0
            if (isDefaultSource) {
                showFestivalDayNotification(cDate.displayText, iDate, future, resId, cDate.hashCode())
            } else {
                val title = context.getString(R.string.notification_bell_unicode) + " " + context.getString(R.string.pref_reminder_chinese_first_n_fifteen_summary)
                showFestivalNotification(future, title, cDate.displayText, resId, iDate, cDate.hashCode())
            }
        }
    }

    /**
     * Picks the today, tomorrow or n-days message with iNote as its argument and passes the title
     * through unchanged.
     */
    fun showFestivalNotification(future: Int, iTitle: String, iNote: String, iIcon: Int, iDate: String, id: Int) {
        when (future) {
            0 -> {
                val msg = context.getString(R.string.reminder_notification_message_today, iNote)
                showNotification(iTitle, msg, iIcon, id, iDate)
            }
            1 -> {
                val msg = context.getString(R.string.reminder_notification_message_tomorrow, iNote)
                showNotification(iTitle, msg, iIcon, id, iDate)
            }
            else -> {
                val msg = context.getString(R.string.reminder_notification_message_x_day_more, future, iNote)
                showNotification(iTitle, msg, iIcon, id, iDate)
            }
        }
    }

    /**
     * Uses the same messages as showFestivalNotification, but iNote also serves as the title, and
     * the parameters come in a different order.
     */
    fun showFestivalDayNotification(iNote: String, iDate: String, future: Int, iIcon: Int, id: Int) {
        when (future) {
            0 -> {
                val msg = context.getString(R.string.reminder_notification_message_today, iNote)
                showNotification(iNote, msg, iIcon, id, iDate)
            }
            1 -> {
                val msg = context.getString(R.string.reminder_notification_message_tomorrow, iNote)
                showNotification(iNote, msg, iIcon, id, iDate)
            }
            else -> {
                val msg = context.getString(R.string.reminder_notification_message_x_day_more, future, iNote)
                showNotification(iNote, msg, iIcon, id, iDate)
            }
        }
    }

    companion object {
        /**
         * Shared by all worker instances in the process; its starting value comes from the clock.
         */
        internal var atomicInteger: AtomicInteger

        init {
            // The remainder is taken while the value is still a Long, so it lies in 0 to
            // 719,999,999 and fits in an Int. For example, a reading of 1,440,000,005 ms gives 5.
            var initialValue = (System.currentTimeMillis() % 720000000).toInt()
            atomicInteger = AtomicInteger(initialValue)
        }
    }
}
