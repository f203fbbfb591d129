/*
 * Receives Firebase Cloud Messaging traffic: incoming messages become either a reminder-check job
 * or a visible notification, and new tokens are saved and uploaded. A data message whose
 * "reminder" entry parses as true only enqueues CheckReminderWorker and shows nothing. Any other
 * data message takes its title, body, image and website URL from the data map, overriding the
 * notification payload. onNewToken stores the token in preferences, writes it through
 * FcmTokenWriter when a user is signed in, and always schedules UploadPushNotificationTokenWorker.
 */
package com.velrobex.yunocalendar.service

import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.job.CheckReminderWorker
import com.velrobex.yunocalendar.job.UploadPushNotificationTokenWorker
import app.theme.FcmTokenWriter
import logging.AppLogger
import notification.NotificationHelper
import prefs.PreferenceUtils
import com.google.firebase.database.FirebaseDatabase
import androidx.work.WorkManager
import java.util.Random

class MyFcmMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a notification payload.
        var title: String? = ""
        var text: String? = ""
        val imageUrl: String?
        val websiteUrl: String?

        val notification = remoteMessage.notification
        if (notification != null) {
            title = notification.title
            text = notification.body
        }
        if (remoteMessage.data.size > 0) {

            // ---------------------- DATA ------------------------------
            val data = remoteMessage.data
            val isReminder = data["reminder"]
            // String.toBoolean ignores case, so "TRUE" counts as a reminder while "1" or "yes"
            // does not.
            if (!TextUtils.isEmpty(isReminder) && isReminder!!.toBoolean()) {
                checkReminderWorkSource()
                return
            }

            // These reads replace the notification payload values even when a key is absent, in
            // which case the value becomes null.
            title = data["title"]
            text = data["body"]
            imageUrl = data["imageUrl"]
            websiteUrl = data["websiteUrl"]
        } else {
            // Without a data map there are no image or website URLs, only the notification title
            // and body.
            imageUrl = ""
            websiteUrl = ""
        }

        val notificationHelper = NotificationHelper(this)
        notificationHelper.showNotification(
            title,
            text,
            imageUrl,
            websiteUrl,
            BitmapFactory.decodeResource(
                notificationHelper.applicationContext.resources,
                R.mipmap.ic_launcher
            ),
            Random().nextInt(),
            false
        )
    }

    override fun onNewToken(token: String) {
        AppLogger.d("onNewToken")

        // save to preferences
        PreferenceUtils.putString(
            applicationContext,
            "fcmTokenKey",
            token
        )

        val firebaseUser = FirebaseAuth.getInstance().currentUser
        if (firebaseUser != null) { // user has been signed in
            // Path is users node, then the last-login node, then the user's uid; FcmTokenWriter
            // receives that snapshot once.
            val theRef = FirebaseDatabase.getInstance()
                .getReference(getString(R.string.users_node))
                .child(getString(R.string.users_last_login_node_main))
                .child(firebaseUser.uid)

            theRef.addListenerForSingleValueEvent(
                FcmTokenWriter(
                    this,
                    firebaseUser,
                    token
                )
            )
        }
        // Scheduled whether or not a user is signed in.
        UploadPushNotificationTokenWorker.enqueue(applicationContext)
    }

    private fun checkReminderWorkSource() {
        val inputData: MutableMap<String, Any> = HashMap()
        // The "source" value lets the worker tell that an FCM push triggered the check.
        inputData["source"] = "fcm"
        val builder = OneTimeWorkRequest.Builder(CheckReminderWorker::class.java)
        val data = Data.Builder().putAll(inputData).build()
        data.toByteArray()
        builder.setInputData(data)
        // Constraints.NONE lets the reminder check run without waiting for network or charging
        // conditions.
        val reminderRequest = builder.setConstraints(Constraints.NONE).build()
        WorkManager.getInstance(applicationContext)
            .enqueue(reminderRequest)
    }

    companion object
}
