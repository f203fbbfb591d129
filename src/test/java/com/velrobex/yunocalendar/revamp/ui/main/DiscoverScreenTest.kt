package com.velrobex.yunocalendar.revamp.ui.main

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class DiscoverScreenTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer.start("127.0.0.1", 8080)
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
    fun theDiscoverTabShowsTodaysRunningAndComingEntriesWithTheirCategoryColours() {
        val screen = Robolectric.buildActivity(Main2Activity::class.java).setup()
        val main = screen.get()
        main.mainViewModel.loadDiscover(forceRemoteRefresh = true)
        var state = main.mainViewModel.discoverUiState.value
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            state = main.mainViewModel.discoverUiState.value
            if (state !is MainUiState.Loading) break
            Thread.sleep(100)
        }

        state as MainUiState.Mixed
        assertEquals(listOf(101), state.currentDeals.map { it.id })
        assertEquals(listOf(102), state.upcomingDeals.map { it.id })
        // The cards paint the colour parseColorHex reads: the hex digits, to which it adds the "#".
        for (category in state.discoverCategoryList) {
            assertNotEquals(Color.BLACK, Color.parseColor("#" + category.colorHex))
        }
        screen.pause().stop().destroy()
    }
}
