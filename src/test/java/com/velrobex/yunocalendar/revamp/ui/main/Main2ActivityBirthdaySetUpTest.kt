/*
 * Builds the main activity, makes Robolectric report a connected Wi-Fi network, starts the
 * birthday set-up for Sunday and accepts its dialog, then checks the toast that follows. The test
 * expects the generic error text when the Google sign-in cannot run.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.velrobex.thailandcalendar.chinese.R
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** The drawer's birthday set-up for a user who is not signed in: it asks to sign in with Google first. */
@RunWith(RobolectricTestRunner::class)
class Main2ActivityBirthdaySetUpTest {

    @Test
    fun anUnavailableGoogleSignInShowsTheErrorMessage() {
        val activity = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network is reported as connected, so the expected error cannot come from missing
        // connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )

        activity.setUpBirthday(Calendar.SUNDAY)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted to the main looper, so the toast has been shown before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast())
    }
}
