/*
 * Opens DiscoveryListActivity with one category serialised to JSON in the intent extra. It checks
 * that the ViewPager holds a single page on first setup and still holds one after the activity is
 * recreated, which is how Robolectric models a rotation.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverylist

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import serialization.PreferenceHelper

/** The discovery list opened on one category, as the main screen's category cards open it. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryListActivityTest {

    @Test
    fun aSingleCategoryKeepsItsTabWhenTheScreenIsRotated() {
        val category = Category(5, listOf(Category.Label("en", "Food")), emptyList(), null, "00C249")
        val intent = Intent(ApplicationProvider.getApplicationContext(), DiscoveryListActivity::class.java)
            .putExtra("CATEGORY_KEY", PreferenceHelper().toJson(category))
        val screen = Robolectric.buildActivity(DiscoveryListActivity::class.java, intent).setup()
        assertEquals(1, screen.get().findViewById<ViewPager>(R.id.view_pager).adapter?.count)

        // recreate tears the activity down and rebuilds it from the same intent and saved state;
        // the adapter count must stay 1 after the rebuild.
        screen.recreate()
        assertEquals(1, screen.get().findViewById<ViewPager>(R.id.view_pager).adapter?.count)
    }
}
