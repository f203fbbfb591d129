/*
 * Builds DataManagerImpl from DataModule providers, saves a note with its reminder on for a fixed
 * day, and hands that manager to CalendarCellDetailsComposeViewModel. The test sets the model's
 * date key first and its isDateKeySet flag second, then polls the UI state until a note text
 * appears. It checks the note text, the cell's date key and that the reminder is shown.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarcelldetails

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
import dagger.Lazy
import dateutils.toDateKey
import iap.IapCacheRepository
import java.util.GregorianCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.PreferenceUtils
import uitext.UiText

/** The day's details sheet fed by DataManagerImpl as the data module builds it. */
@RunWith(RobolectricTestRunner::class)
class CalendarCellDetailsComposeViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Returns a new manager on each call, and its coroutine scope runs on the IO dispatcher under
     * a SupervisorJob, so one failed job does not cancel the rest.
     */
    private fun dataManager(): DataManagerImpl {
        val gson = DataModule.provideGson()
        val localStore = DataModule.provideLocalDataStore(context)
        return DataManagerImpl(
            context,
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            CalendarDataSource(DataModule.provideCalendarDao(DataModule.provideDatabase(context)), gson),
            DataModule.provideAirportRepository(context, gson),
            PreferenceHelper(context, gson),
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

    @Test
    fun noteSavedThatDayShowsInTheDaysDetails() {
        // Set before the manager is built and the note saved, so both see the notes migration flag
        // as true.
        PreferenceUtils.putBoolean(context, "HasMigratedToCalendarNotesRoomData", true)
        val dataManager = dataManager()
        // GregorianCalendar months start at zero, so month 2 is March and this day's key is the
        // "20260305" set below.
        runBlocking { dataManager.saveCalendarNotes(GregorianCalendar(2026, 2, 5), "Dentist", true) }

        val model = CalendarCellDetailsComposeViewModel(dataManager)
        // The key must match the saved day in yyyyMMdd form, and it is in place before
        // isDateKeySet turns true.
        model.dateKey.value = "20260305"
        model.isDateKeySet.value = true
        val deadline = System.currentTimeMillis() + 20_000
        // Waits up to twenty seconds, running the main looper and sleeping 20 ms a pass, until
        // notesText is no longer null. On timeout the assertions report the state as it stands.
        while (model.uiState.value.notesText == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val state = model.uiState.value
        // The saved text is expected back as a DynamicString, and the reminder saved as true is
        // expected as showNotesReminder.
        assertEquals(UiText.DynamicString("Dentist"), state.notesText)
        assertEquals("20260305", state.calendarCellItem.toDateKey())
        assertTrue(state.showNotesReminder)
    }
}
