package com.velrobex.yunocalendar.job

import ads.YesNo
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/** Refreshes whether ads are loaded: no ads once the premium (remove ads) purchase is recorded, else ads. */
class UpdateAdsLoadingParameterWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val dataManager = WorkerEntryPoint.dataManager(applicationContext)
        // A null premium flag counts as not purchased, as at logout.
        val yesNo = if (dataManager.getIsPremiumPurchased() == true) YesNo.NO else YesNo.YES
        dataManager.getAdController().updateAdState(yesNo)
        return Result.success()
    }
}
