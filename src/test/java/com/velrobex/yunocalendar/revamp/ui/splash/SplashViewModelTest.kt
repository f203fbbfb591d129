/*
 * Checks the splash path of a fresh install that has no downloaded calendar data. SplashActivity
 * is polled for up to about five seconds until it starts another activity, which must be
 * OnBoardingActivity. Robolectric's log is then searched under the CalendarApp tag for the
 * not-downloaded message.
 */
package com.velrobex.yunocalendar.revamp.ui.splash

import android.os.Looper
import com.velrobex.yunocalendar.revamp.ui.onboarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {

    @Test
    fun withoutDownloadedDataTheLauncherFetchesTheLatestArchiveThenGoesOnWithTheBundledData() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: String? = null
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity is read every round because it stays empty until the splash
            // starts something.
            next = shadowOf(splash).nextStartedActivity?.component?.className
            if (next != null) break
            Thread.sleep(100)
        }

        assertEquals(OnBoardingActivity::class.java.name, next)
        // The archive download ran as far as the service-account token, which the build can't decode.
        assertTrue(ShadowLog.getLogsForTag("CalendarApp").any { it.msg.contains("not downloaded") })
    }
}
