/*
 * Creates MyFcmMessagingService through Robolectric and calls its callbacks directly, as Firebase
 * Messaging would. A data message with a title and body is expected to post exactly one
 * notification showing both. A new token is expected to be saved under the preferences key and to
 * leave unique work queued for the upload worker.
 */
package com.velrobex.yunocalendar.service

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import prefs.PreferenceUtils

/** The push service on Firebase Messaging's own classes: a message becomes a notification, a new token is kept and queued for upload. */
@RunWith(RobolectricTestRunner::class)
class MyFcmMessagingServiceTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit makes a new instance of the class for each test, so every test gets a freshly created
     * service.
     */
    private val service = Robolectric.buildService(MyFcmMessagingService::class.java).create().get()

    @Test
    fun messagePostsNotification() {
        // the application has started the default Firebase app from the options in its resources
        assertEquals("local-calendar", FirebaseApp.getInstance().options.projectId)
        // The message carries only data fields, so the notification's title and text are expected
        // to come from the service reading them.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "New festival").addData("body", "See the calendar").build())

        // Robolectric's notification manager shadow keeps every posted notification, so the count
        // shows a single post.
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, posted.size)
        assertEquals("New festival", shadowOf(posted[0]).contentTitle.toString())
        assertEquals("See the calendar", shadowOf(posted[0]).contentText.toString())
    }

    @Test
    fun newTokenIsStoredAndQueuedForUpload() {
        service.onNewToken("token-1")
        // Idling the main looper lets work the service posted there run before the checks.
        ShadowLooper.idleMainLooper()

        assertEquals("token-1", PreferenceUtils.getString(context, "fcmTokenKey"))
        // The future's get blocks for the work list, which holds an entry once work was enqueued
        // under that unique name.
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork("UploadPushNotificationTokenWorker").get().isEmpty())
    }
}
