package com.velrobex.yunocalendar.job

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

/** Builds CheckReminderWorker with the app's DataManager; other workers are left to the default factory. */
class AppWorkerFactory : WorkerFactory() {

    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        if (workerClassName == CheckReminderWorker::class.java.name) {
            CheckReminderWorker(appContext, workerParameters).also {
                it.dataManager = WorkerEntryPoint.dataManager(appContext)
            }
        } else {
            null
        }
}
