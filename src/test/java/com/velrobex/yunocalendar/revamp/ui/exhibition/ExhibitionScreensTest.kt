/*
 * Covers two screens opened from exhibition content. The alternate full-screen image viewer keeps
 * the URL it is given, hides its share action and finishes when closed. The exhibition details
 * screen, started with no extra, shows the generic error toast and finishes.
 */
package com.velrobex.yunocalendar.revamp.ui.exhibition

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.discoverydetails.FullScreenImageAltActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExhibitionScreensTest {

    @Test
    fun fullScreenImageShowsTheGivenImageWithoutShareAndClosesOnClose() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), FullScreenImageAltActivity::class.java)
            .putExtra("imageUrl", "http://127.0.0.1:8080/images/banner.png")
        val activity = Robolectric.buildActivity(FullScreenImageAltActivity::class.java, intent).setup().get()

        assertEquals("http://127.0.0.1:8080/images/banner.png", activity.imageUrl)
        // GONE rather than INVISIBLE, so the share icon takes no space in the layout.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.icon_text_view_share).visibility)

        activity.findViewById<View>(R.id.icon_text_view_close).performClick()
        // performClick runs the close listener synchronously, so isFinishing can be checked
        // straight away.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exhibitionDetailsWithoutAnExhibitionTellsTheUserAndCloses() {
        // No intent extras are supplied, so the activity has no exhibition to parse.
        val activity = Robolectric.buildActivity(ExhibitionDetailsActivity::class.java).setup().get()

        assertTrue(activity.isFinishing)
        // ShadowToast records the most recent toast, letting the test compare its text with the
        // error_occurred string.
        assertEquals(activity.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast())
    }
}
