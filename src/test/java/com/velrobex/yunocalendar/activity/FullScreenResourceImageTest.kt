/*
 * Starts the same activity with an imageResId extra naming a bundled drawable instead of a URL,
 * and expects it to stay open with a ZoomImageView as the first child of the content frame; use
 * closes the controller after the checks.
 */
package com.velrobex.yunocalendar.activity

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.otaliastudios.zoom.ZoomImageView
import com.velrobex.thailandcalendar.chinese.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The photo viewer as the home tab's more-info entries of type "resourceId" open it: with a drawable's id. */
@RunWith(RobolectricTestRunner::class)
class FullScreenResourceImageTest {

    @Test
    fun showsTheDrawableOfTheResourceIdExtra() {
        // The extra is an int resource id, not a string.
        val intent = Intent(ApplicationProvider.getApplicationContext(), FullScreenImageActivity::class.java)
            .putExtra("imageResId", R.drawable.ic_calendar2u)
        Robolectric.buildActivity(FullScreenImageActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            assertFalse(activity.isFinishing)
            assertTrue(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) is ZoomImageView)
        }
    }
}
