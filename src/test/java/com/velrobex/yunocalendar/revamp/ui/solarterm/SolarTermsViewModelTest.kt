/*
 * Builds a DataManagerImpl by hand from DataModule's providers and the app's repositories, with a
 * PreferenceHelper the test fills first. The test stores three terms of one year out of order,
 * loads that year through SolarTermsViewModel, and polls until loading ends and the list fills. It
 * then checks the laid-out list: terms in date order, each month opened by a header row whose key
 * is null, and each header taking its date text from the first term below it.
 */
package com.velrobex.yunocalendar.revamp.ui.solarterm

import android.content.Context
import android.os.Looper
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
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import dagger.Lazy
import iap.IapCacheRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The solar-terms list of a year as the screen's view model lays it out from the data manager. */
@RunWith(RobolectricTestRunner::class)
class SolarTermsViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Only the preferences come from the caller, so what the test stored in them is what this data
     * manager reads; every other argument is made fresh from the providers.
     */
    private fun dataManager(preferences: PreferenceHelper): DataManagerImpl {
        // One Gson instance is shared by every store that parses JSON, and localStore feeds both
        // the region and the local data repositories.
        val gson = DataModule.provideGson()
        val localStore = DataModule.provideLocalDataStore(context)
        // Background work runs on Dispatchers.IO under a SupervisorJob, so one failing child job
        // does not cancel the others.
        return DataManagerImpl(
            context,
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            CalendarDataSource(DataModule.provideCalendarDao(DataModule.provideDatabase(context)), gson),
            DataModule.provideAirportRepository(context, gson),
            preferences,
            CalendarDataRegionRepository(context, gson),
            DownloadCacheStore(context, DataModule.provideSolarTermsSource(context)),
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
    }

    /**
     * Only date, title and key are filled; dates are day-month-year text, as the values below
     * show.
     */
    private fun term(date: String, key: String, title: String) = SolarTerm(date, title, null, key, null, null, null, null)

    @Test
    fun theYearsTermsAreSortedUnderOneHeaderPerMonth() {
        // The same PreferenceHelper is written here and handed to the data manager, so loadYear is
        // expected to find this stored year.
        val preferences = PreferenceHelper(context, DataModule.provideGson())
        // the stored year, out of order: two terms in March, one in April
        preferences.saveSolarTermsToPref(
            2026,
            listOf(term("05-04-2026", "qingming", "Pure Brightness"), term("20-03-2026", "chunfen", "Spring Equinox"), term("05-03-2026", "jingzhe", "Awakening of Insects"))
        )
        val viewModel = SolarTermsViewModel(dataManager(preferences), SchedulerProvider())

        viewModel.loadYear(2026)
        val deadline = System.currentTimeMillis() + 10_000
        // Idles the main looper until isLoading clears and the list is not empty, for at most ten
        // seconds, since the load finishes after loadYear returns.
        while ((viewModel.isLoading.get() || viewModel.solarTerms.isEmpty()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // a header has no key and carries the date of the term below it
        assertEquals(listOf(null, "jingzhe", "chunfen", null, "qingming"), viewModel.solarTerms.map { it.key })
        // Sorting puts jingzhe before chunfen, so the March header takes jingzhe's date and the
        // April header takes qingming's.
        assertEquals(listOf("05-03-2026", "05-04-2026"), viewModel.solarTerms.filter { it.key == null }.map { it.dateText })
    }
}
