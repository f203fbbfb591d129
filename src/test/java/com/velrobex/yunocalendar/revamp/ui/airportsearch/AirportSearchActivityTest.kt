/*
 * Types a city into the airport search screen and waits for the result list to fill from the
 * OnlineServer rule's server. It then lays out the list, taps its first row, and checks that the
 * activity result carries that airport as JSON.
 */
package com.velrobex.yunocalendar.revamp.ui.airportsearch

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import airport.list.AirportListAdapter
import backend.OnlineServer
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The airport search screen as Hilt builds it, searching the server replacement by typed text. */
@RunWith(RobolectricTestRunner::class)
class AirportSearchActivityTest {


    @get:Rule
    val online = OnlineServer()

    @Test
    fun typedCityFindsItsAirportAndATapReturnsIt() {
        val activity = Robolectric.buildActivity(AirportSearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_text_search).setText("phuket")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as AirportListAdapter
        // the search waits for a pause in typing, then the answer comes back on the main thread
        repeat(100) {
            if (adapter.airports.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
        assertEquals(listOf("HKT"), adapter.airports.map { it.iata })

        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) depends on these two calls.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The extra holds the airport serialised by Gson, and decoding it checks the airport code,
        // not just that an extra exists.
        assertEquals("HKT", Gson().fromJson(result.resultIntent.getStringExtra("airport"), Airport::class.java).iata)
    }
}
