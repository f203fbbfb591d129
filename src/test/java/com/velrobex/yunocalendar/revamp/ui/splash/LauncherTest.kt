/*
 * Starts SplashActivity under Robolectric and reads which activity it launches, first on a fresh
 * install and then after on-boarding is marked done through Main2Activity's data manager. A second
 * test builds OnBoardingActivity from an intent carrying push extras and checks that finishing
 * on-boarding starts Main2Activity with the body extra carried over. nextScreenAfterSplash is the
 * shared probe and returns null when nothing starts within its rounds.
 */
package com.velrobex.yunocalendar.revamp.ui.splash

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import com.velrobex.yunocalendar.revamp.ui.onboarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The program's start: the launcher opens on-boarding on a first run, then the main screen once on-boarded. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    private fun nextScreenAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Up to 50 rounds of idling and 100 ms sleeps, about five seconds, since the splash may
        // start its next screen only after setup returns.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(splash).nextStartedActivity
            // The class name is printed as well, so the test log shows which screen opened.
            if (next != null) return next.component?.className.also { println("Launcher opened: $it") }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun aFirstRunOpensOnBoardingThenTheMainScreen() {
        assertEquals(OnBoardingActivity::class.java.name, nextScreenAfterSplash())

        val main = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        // The flag is set through a running Main2Activity's data manager, so the second splash
        // reads the same stored state.
        main.mainViewModel.dataManager.setOnboarded(true)
        shadowOf(Looper.getMainLooper()).idle()
        // The main screen must still be open after the flag changes.
        assertFalse(main.isFinishing)
        assertEquals(Main2Activity::class.java.name, nextScreenAfterSplash())
    }

    @Test
    fun onBoardingOpenedFromAPushMessageHandsTheMessageOnToTheMainScreen() {
        val push = Intent(ApplicationProvider.getApplicationContext(), OnBoardingActivity::class.java)
            .putExtra("title", "Hello").putExtra("body", "News")
        val onBoarding = Robolectric.buildActivity(OnBoardingActivity::class.java, push).setup().get()
        // finishOnboarding is called directly instead of paging through on-boarding.
        onBoarding.finishOnboarding()
        val main = shadowOf(onBoarding).nextStartedActivity
        assertEquals(Main2Activity::class.java.name, main.component?.className)
        // Only the body extra is checked; the title is set but not asserted.
        assertEquals("News", main.getStringExtra("body"))
    }
}
