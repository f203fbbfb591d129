package com.velrobex.yunocalendar.job

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import logging.AppLogger
import org.greenrobot.eventbus.EventBus

/**
 * Checks the calendar-data version (at most one remote check an hour, as DataManagerImpl rules) and
 * posts the settings screen's calendar-data label, which tells when newer data is available.
 */
class CheckCalendarDataVersionWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val dataManager = WorkerEntryPoint.dataManager(applicationContext)
        return try {
            val outdated = dataManager.isCalendarDataOutdated()
            AppLogger.log("CheckCalendarDataVersionWorker outdated: $outdated")
            EventBus.getDefault().postSticky(dataManager.getUpdateSettingsScreenCalendarDataLabelEvent())
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
