/*
 * Builds DataManagerImpl by hand from the same DataModule providers the data module uses, saves a
 * note for today with its reminder on, gives that manager to a CheckReminderWorker, and checks
 * that the worker succeeds and posts the note's reminder text. One test runs the worker with the
 * "test" source. The other stores a last-run time one year back and runs it with the "fcm" source.
 * In the helper, the migration flag and the reminder switch are set before the note is saved, and
 * the note is saved before any worker runs.
 */
package com.velrobex.yunocalendar.job

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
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
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import dagger.Lazy
import iap.IapCacheRepository
import java.text.SimpleDateFormat
import java.util.Calendar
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

/** The reminder worker, run on DataManagerImpl as the data module builds it, posts the reminder of today's note. */
@RunWith(RobolectricTestRunner::class)
class CheckReminderWorkerTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * One repository instance goes both into the data manager and into the second test, so a
     * reminder hour the test sets is the value the manager holds.
     */
    private val reminderSettings = ReminderSettingsPreferencesRepositoryImpl(context, DataModule.provideReminderDataStore(context))

    /** DataManagerImpl as the data module builds it, with today's "Dentist" note saved with a reminder. */
    private suspend fun dataManagerWithTodaysNote(): DataManagerImpl {
        // The key as it stands; it is stored before the manager is built and before the note is
        // saved, so both steps see the flag already true.
        PreferenceUtils.putBoolean(context, "HasMigratedToCalendarNotesRoomData", true)
        val gson = DataModule.provideGson()
        val localStore = DataModule.provideLocalDataStore(context)
        val solarTerms = DataModule.provideSolarTermsSource(context)
        // The HTTP client is wrapped in dagger's Lazy, so it is built only when the API helper
        // first asks for it.
        val api = DataModule.provideApiHelper(context, DataModule.provideApiRequestBody(context), Lazy { DataModule.provideHttpClient() })
        // turns the reminders' master switch on (it is off on a new install)
        reminderSettings.resetReminderSettings()
        // The scope pairs a SupervisorJob with the IO dispatcher, so one failing child job does
        // not cancel the others.
        val dataManager = DataManagerImpl(
            context,
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            CalendarDataSource(DataModule.provideCalendarDao(DataModule.provideDatabase(context)), gson),
            DataModule.provideAirportRepository(context, gson),
            PreferenceHelper(context, gson),
            CalendarDataRegionRepository(context, gson),
            DownloadCacheStore(context, solarTerms),
            api,
            reminderSettings,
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
        // The note is keyed by the current date in yyyyMMdd form, so whatever day the test runs
        // on, the note belongs to that same day.
        val dateKey = SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().time)
        dataManager.saveCalendarNotes2(arrayListOf(CalendarNotesRoom().apply {
            id = dateKey
            notes = "Dentist"
            reminderEnabled = true
        }))
        return dataManager
    }

    /** Runs the worker from [source] and expects today's "Dentist" reminder among the posted notifications. */
    private suspend fun runWorkerAndExpectTheDentistReminder(dataManager: DataManagerImpl, source: String) {
        // No worker factory is set here, so the dataManager field is assigned by hand before
        // doWork and the worker uses the manager holding the saved note.
        val worker = TestListenableWorkerBuilder<CheckReminderWorker>(context)
            .setInputData(workDataOf("source" to source))
            .build()
        worker.dataManager = dataManager
        assertEquals(ListenableWorker.Result.success(), worker.doWork())

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.map { shadowOf(it).contentText.toString() }
        // The expected text is formatted from the same string resource with the note's text, and
        // the whole list of posted texts is the failure message.
        assertTrue(posted.toString(), posted.contains(context.getString(R.string.reminder_notes_notification_message_today, "Dentist")))
    }

    @Test
    fun noteForTodayPostsItsReminder() = runBlocking {
        val dataManager = dataManagerWithTodaysNote()
        runWorkerAndExpectTheDentistReminder(dataManager, "test")
    }

    @Test
    fun aRunOnTheDateOfALastRunAYearAgoPostsTodaysReminder() = runBlocking {
        val dataManager = dataManagerWithTodaysNote()
        // hour 0: the daily gate waits for no hour, only for a run not yet made today
        reminderSettings.setReminderTimeIndex(0)
        // The stored last run has today's month and day but a year one earlier, and the worker
        // must still count today as not yet run and post the reminder.
        PreferenceUtils.putLong(context, "CheckReminderLastRunTime", Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis)
        runWorkerAndExpectTheDentistReminder(dataManager, "fcm")
    }
}
