/*
 * Wires a DataManagerImpl by hand from the data module's providers, points it at a local HTTP
 * server started for each test, and checks what DiscoveryDetailsViewModel exposes after loading
 * one discovery. build must run before each test, so the server is listening and the shadowed
 * network reports internet access before any request is made. stopServer releases the port
 * afterwards. The test reads the view model's observable fields as soon as the fetch call returns.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverydetails

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.data.DataManagerImpl
import app.di.DataModule
import app.download.DownloadCacheStore
import app.fcm.FcmTokenStore
import app.helper.PreferenceHelper
import app.local.CalendarDataSource
import app.preferences.AccountSettingsPreferencesRepositoryImpl
import app.preferences.InstallationStore
import app.preferences.LocalDataRepositoryImpl
import app.preferences.RegionDataRepositoryImpl
import app.preferences.ReminderSettingsPreferencesRepositoryImpl
import app.preferences.ThirdPartyCalendarRepositoryImpl
import app.preferences.UserProfileRepository
import app.region.CalendarDataRegionRepository
import backend.BackendServer
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import dagger.Lazy
import discoverygallery.DiscoveryImage
import iap.IapCacheRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** A discovery's details load through DataManagerImpl (as the data module builds it) against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryDetailsViewModelTest {

    /**
     * Robolectric application context, handed to every store, repository and provider that build
     * constructs.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: BackendServer
    private lateinit var viewModel: DiscoveryDetailsViewModel

    @Before
    fun build() {
        server = BackendServer.start("127.0.0.1", 8080)
        // Robolectric's connectivity shadow gets a capability set holding NET_CAPABILITY_INTERNET
        // for the active network, so any connectivity check made before calling the server sees
        // the device as online.
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)

        // The Gson, local data store and solar-terms source are built once and passed to more than
        // one constructor below, so those dependencies work on the same instances.
        val gson = DataModule.provideGson()
        val localStore = DataModule.provideLocalDataStore(context)
        val solarTerms = DataModule.provideSolarTermsSource(context)
        // Arguments are positional and must follow the constructor's parameter order. The
        // SupervisorJob keeps one failing child coroutine from cancelling the scope's other work.
        // The HTTP client sits inside dagger.Lazy, so provideHttpClient runs only when the API
        // helper calls get on it.
        val dataManager = DataManagerImpl(
            context,
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            CalendarDataSource(DataModule.provideCalendarDao(DataModule.provideDatabase(context)), gson),
            DataModule.provideAirportRepository(context, gson),
            PreferenceHelper(context, gson),
            CalendarDataRegionRepository(context, gson),
            DownloadCacheStore(context, solarTerms),
            DataModule.provideApiHelper(context, DataModule.provideApiRequestBody(context), Lazy { DataModule.provideHttpClient() }),
            ReminderSettingsPreferencesRepositoryImpl(context, DataModule.provideReminderDataStore(context)),
            ThirdPartyCalendarRepositoryImpl(context, gson),
            RegionDataRepositoryImpl(localStore, gson),
            LocalDataRepositoryImpl(context, localStore),
            AccountSettingsPreferencesRepositoryImpl(context, DataModule.provideAccountSettingsDataStore(context)),
            UserProfileRepository(context, gson),
            InstallationStore(context, gson),
            FcmTokenStore(context),
            IapCacheRepository(context, gson),
            DataModule.provideFileDownloader(context),
            DataModule.provideLoggedInFlow(),
        )
        // The view model receives only the hand-built data manager and a directly constructed
        // SchedulerProvider.
        viewModel = DiscoveryDetailsViewModel(dataManager, SchedulerProvider())
    }

    @After
    fun stopServer() {
        // Stopping after every test frees port 8080 so the next test's build can start a server on
        // it again.
        server.stop()
    }

    @Test
    fun detailsPutTheVideoBeforeTheGalleryImages() = runBlocking {
        // A minimal category with id 1, empty lists and null fields, passed along with the
        // discovery summary.
        val festival = Category(1, emptyList(), emptyList(), null, null)
        // The assertions check only loaded data, so the summary carries just the id 101 and leaves
        // title and subtitle empty.
        viewModel.fetchDiscoveryDetails(DiscoverySimplified(id = 101, title = "", subtitle = "", category = festival))

        // Read right after fetchDiscoveryDetails returns, so the test depends on the load having
        // completed by then; !! fails the test if no discovery was set.
        assertEquals("+6621234567", viewModel.discovery.get()!!.phoneNumber)
        // assertEquals compares the lists element by element, so order matters: the video entry
        // first, then the gallery images in their numbered order.
        assertEquals(
            listOf(
                DiscoveryImage(youtubeVideoId = "dQw4w9WgXcQ"),
                DiscoveryImage(imageUrl = "https://example.com/discovery/101/1.jpg"),
                DiscoveryImage(imageUrl = "https://example.com/discovery/101/2.jpg"),
            ),
            viewModel.discoverImages.value
        )
        // A true dataLoaded confirms the view model marked the load as finished.
        assertTrue(viewModel.dataLoaded.get())
    }
}
