/*
 * Launches ExhibitionDetailsActivity with an exhibition passed as a JSON string extra. It checks
 * that the activity stays open and shows the English category name together with a start-to-end
 * date range.
 */
package com.velrobex.yunocalendar.revamp.ui.exhibition

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.velrobex.thailandcalendar.chinese.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExhibitionDetailsActivityTest {

    @Test
    fun anExhibitionShowsItsCategoryNameAndDatesInTheAppLanguage() {
        // The JSON carries category names in two languages; under Robolectric's default English
        // locale, the en name is the one expected on screen.
        val exhibition = """{"categoryName_en":"Art","categoryName_zh":"艺术","eventName":"Lantern art",""" +
            """"startDate":20260301,"numberOfDays":3,"eventLocation":"Chiang Mai Art Center"}"""
        val intent = Intent(ApplicationProvider.getApplicationContext(), ExhibitionDetailsActivity::class.java)
            .putExtra("exhibition", exhibition)
        val activity = Robolectric.buildActivity(ExhibitionDetailsActivity::class.java, intent).setup().get()

        // isFinishing must stay false, since the screen closes itself when it has no exhibition to
        // show, as the other exhibition test checks.
        assertFalse(activity.isFinishing)
        assertEquals("Art", activity.findViewById<TextView>(R.id.text_view_event_category).text.toString())
        // Three days starting on the 1st end on the 3rd: the end date is the start date plus
        // numberOfDays minus one.
        assertEquals("1 March 2026 - 3 March 2026", activity.findViewById<TextView>(R.id.text_view_event_date).text.toString())
    }
}
