/*
 * Launches the full-screen image activity under Robolectric twice: with an imageUrl extra it stays
 * open with a ZoomImageView as the content frame's first child, and with no extras it is already
 * finishing after setup. Each controller is closed by use at the end of its block.
 */
package com.velrobex.yunocalendar.activity

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.otaliastudios.zoom.ZoomImageView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullScreenImageActivityTest {

    @Test
    fun showsTheImageOfTheOnboardingPayload() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), FullScreenImageActivity::class.java)
            .putExtra("imageUrl", "https://example.invalid/festival.png")
        Robolectric.buildActivity(FullScreenImageActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            assertFalse(activity.isFinishing)
            // android.R.id.content is the frame that holds the view set by setContentView, so its
            // first child is the activity's root view.
            assertTrue(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) is ZoomImageView)
        }
    }

    @Test
    fun closesAtOnceWithoutAnImage() {
        Robolectric.buildActivity(FullScreenImageActivity::class.java).setup().use { controller ->
            assertTrue(controller.get().isFinishing)
        }
    }
}
