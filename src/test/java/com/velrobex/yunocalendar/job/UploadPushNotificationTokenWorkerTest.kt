/*
 * Starts a BackendServer on port 8080 before each test and stops it after. Setup also gives the
 * shadow network the internet capability and the device an Android ID. The test stores a push
 * token, runs UploadPushNotificationTokenWorker and checks both ends of the upload. Locally,
 * preferences must record the token as the last one uploaded. On the server, a direct POST to the
 * account-setting endpoint for the same device ID must return that token.
 */
package com.velrobex.yunocalendar.job

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import backend.BackendServer
import com.velrobex.thailandcalendar.chinese.R
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import prefs.PreferenceUtils

@RunWith(RobolectricTestRunner::class)
class UploadPushNotificationTokenWorkerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // Started before each test and stopped in stopServer, which JUnit runs after every test
        // even when it fails, so the port is freed for the next one.
        server = BackendServer.start("127.0.0.1", 8080)
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Gives the shadow's active network the internet capability, so a worker that checks
        // capabilities before uploading sees a connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // A device has an Android ID; Robolectric's has none until one is set.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-e")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun aNewPushTokenIsUploadedAndTheServerKeepsItWithTheDeviceSettings() = runBlocking {
        PreferenceUtils.putString(context, "fcmTokenKey", "token-123")

        val worker = TestListenableWorkerBuilder<UploadPushNotificationTokenWorker>(context).build()
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        assertEquals("token-123", PreferenceUtils.getString(context, "lastUploadedFcmTokenKey"))

        // Trailing slashes are trimmed from the base URL resource, so the path is joined with
        // exactly one slash.
        val url = URL(context.getString(R.string.api_base_url).trimEnd('/') + "/api/accountSetting")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // The body names the device by the Android ID set in setUp, so the answer must hold the
        // token the worker uploaded for that device.
        connection.outputStream.use { it.write("""{"requiredRequestBody":{"uuid":"device-e"}}""".toByteArray()) }
        val answer = connection.inputStream.bufferedReader().readText()
        assertTrue(answer, answer.contains("\"fcmToken\":\"token-123\""))
    }
}
