package com.velrobex.yunocalendar.revamp.ui.airportsearch

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import airport.list.AirportListAdapter
import backend.BackendServer
import com.google.gson.Gson
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The airport search screen as Hilt builds it, searching the server replacement by typed text. */
@RunWith(RobolectricTestRunner::class)
class AirportSearchActivityTest {

    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer.start("127.0.0.1", 8080)
        val context = ApplicationProvider.getApplicationContext<Context>()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stopServer() {
        server.stop()
    }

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

        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("HKT", Gson().fromJson(result.resultIntent.getStringExtra("airport"), Airport::class.java).iata)
    }
}
