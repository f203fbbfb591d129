/*
 * Loads the discover tab's data from the OnlineServer rule's server and checks which entries count
 * as running and which as coming, and that every category colour parses. loadedDiscoverTab forces
 * a remote refresh, then alternates draining the main looper with real sleeps until the state
 * leaves Loading, so the view model's background work can finish. The second test first sets the
 * remote config default for the discover data version to an empty string before loading.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import android.content.Context
import android.graphics.Color
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.OnlineServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import remoteconfig.RemoteConfigReader

@RunWith(RobolectricTestRunner::class)
class DiscoverScreenTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @get:Rule
    val online = OnlineServer()

    /** The discover tab's state once its load from the server is done. */
    private fun loadedDiscoverTab(main: Main2Activity): MainUiState {
        main.mainViewModel.loadDiscover(forceRemoteRefresh = true)
        var state = main.mainViewModel.discoverUiState.value
        // At most 100 rounds of about 100 ms each; a state still Loading after that is returned as
        // is, and the caller's cast to Mixed then fails.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            state = main.mainViewModel.discoverUiState.value
            if (state !is MainUiState.Loading) break
            Thread.sleep(100)
        }
        return state
    }

    @Test
    fun theDiscoverTabShowsTodaysRunningAndComingEntriesWithTheirCategoryColours() {
        val screen = Robolectric.buildActivity(Main2Activity::class.java).setup()
        val main = screen.get()
        val state = loadedDiscoverTab(main)

        // A smart cast: any state other than Mixed throws here and fails the test.
        state as MainUiState.Mixed
        assertEquals(listOf(101), state.currentDeals.map { it.id })
        assertEquals(listOf(102), state.upcomingDeals.map { it.id })
        // The cards paint the colour parseColorHex reads: the hex digits, to which it adds the "#".
        for (category in state.discoverCategoryList) {
            // parseColor throws on malformed hex digits, and a colour that reads as black fails
            // the check.
            assertNotEquals(Color.BLACK, Color.parseColor("#" + category.colorHex))
        }
        screen.pause().stop().destroy()
    }

    @Test
    fun anEmptyDiscoverVersionInTheRemoteConfigStillLoadsTheTab() {
        val screen = Robolectric.buildActivity(Main2Activity::class.java).setup()
        // the value a key absent from the remote config reads as
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>(RemoteConfigReader.KEY_DISCOVER_DATA_VERSION to ""))

        assertEquals(listOf(101), (loadedDiscoverTab(screen.get()) as MainUiState.Mixed).currentDeals.map { it.id })
        screen.pause().stop().destroy()
    }
}
