package com.velrobex.yunocalendar.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.velrobex.yunocalendar.job.CheckReminderWorker

/** The daily reminder alarm: queues a default run of the reminder check. */
class CheckReminderAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val request = OneTimeWorkRequest.Builder(CheckReminderWorker::class.java).build()
        WorkManager.getInstance(context.applicationContext).enqueue(request)
    }
}
