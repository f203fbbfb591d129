/*
 * Background job that uploads the account settings whenever a push token is waiting in the
 * "fcmTokenKey" preference. It moves that token to "lastUploadedFcmTokenKey" only after an upload
 * the back end accepts. enqueue schedules it as unique network-bound work, so repeated calls leave
 * at most one waiting request.
 */
package com.velrobex.yunocalendar.job

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import logging.AppLogger
import prefs.PreferenceUtils

/**
 * Sends the pending push token ("fcmTokenKey") to the backend with the account settings; once sent
 * it becomes "lastUploadedFcmTokenKey" and is no longer pending.
 */
class UploadPushNotificationTokenWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val context = applicationContext
        val token = PreferenceUtils.getString(context, "fcmTokenKey")
        // With no pending token there is nothing to send. The job succeeds at once instead of
        // retrying forever.
        if (token.isBlank()) {
            return Result.success()
        }
        return try {
            val dataManager = WorkerEntryPoint.dataManager(context)
            // Sends the whole settings object as DataManager builds it, not the token alone.
            val response = dataManager.storeAccountSettings(dataManager.getAccountSettings())
            if (response.hasError()) {
                AppLogger.log("Push token upload refused: ${response.message}")
                // A refused upload keeps the token pending, so WorkManager runs the job again
                // later.
                Result.retry()
            } else {
                // The token is recorded as uploaded before it is cleared, so it is never gone from
                // both keys at once.
                PreferenceUtils.putString(context, "lastUploadedFcmTokenKey", token)
                PreferenceUtils.putString(context, "fcmTokenKey", "")
                Result.success()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Network and other errors also keep the token and ask for a retry.
            Result.retry()
        }
    }

    companion object {
        /** Queues the upload for when the network is up; a newer request replaces one still waiting. */
        @JvmStatic
        fun enqueue(context: Context) {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val request = OneTimeWorkRequest.Builder(UploadPushNotificationTokenWorker::class.java).setConstraints(constraints).build()
            // REPLACE drops a request still waiting under this name, so only the newest one runs.
            WorkManager.getInstance(context).enqueueUniqueWork("UploadPushNotificationTokenWorker", ExistingWorkPolicy.REPLACE, request)
        }
    }
}
