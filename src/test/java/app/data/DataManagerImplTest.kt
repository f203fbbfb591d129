/*
 * Builds a DataManagerImpl by hand from the data module's providers on Robolectric's application
 * context, then drives it through notes, birthdays, a CSV backup and restore, a cloud merge
 * against the local server replacement, sign-in without a network and month loading. Each test
 * gets a fresh manager from build(), which first writes the migration flag into preferences. Dates
 * go in through day(), which takes 1-based months. The cloud test must register, verify and log in
 * before it merges, and it stops the server in finally so the next test can start its own.
 */
package app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.api.ApiHelper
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
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.remote.model.NetworkConnectionException
import com.velrobex.yunocalendar.revamp.data.remote.model.emailverification.VerifyUserEmailRequest
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetBirthdayApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.SetUserAccountNoteApiRequestData
import com.velrobex.yunocalendar.revamp.data.remote.model.note.UserAccountNote
import com.velrobex.yunocalendar.revamp.data.remote.model.register.RegisterRequest
import com.velrobex.yunocalendar.revamp.exception.AddEditBirthdayException
import com.velrobex.yunocalendar.model.Region
import dagger.Lazy
import iap.IapCacheRepository
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import prefs.PreferenceUtils

/** DataManagerImpl as the data module builds it (Room, DataStores, stores, ApiHelper), notes and birthdays migrated to Room. */
@RunWith(RobolectricTestRunner::class)
class DataManagerImplTest {

    /**
     * Robolectric's application context; every store, DataStore and the Room database below are
     * built on it.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Rebuilt by build() before every test, so no two tests share an instance.
     */
    private lateinit var dataManager: DataManagerImpl
    /**
     * Kept as a field so the cloud test can call the server API directly, beside the manager that
     * uses the same ApiHelper.
     */
    private lateinit var api: ApiHelper

    @Before
    fun build() {
        // Marks the notes-to-Room migration as done before the manager is constructed, so the
        // manager sees the flag from its first read, matching the class's premise that notes and
        // birthdays already live in Room.
        PreferenceUtils.putBoolean(context, "HasMigratedToCalendarNotesRoomData", true)
        // One Gson instance is shared by the data source, airport repository, preference helper
        // and the other stores that take one.
        val gson = DataModule.provideGson()
        val localStore = DataModule.provideLocalDataStore(context)
        val solarTerms = DataModule.provideSolarTermsSource(context)
        // The HTTP client is wrapped in dagger.Lazy; this lambda has no caching of its own, so
        // each get() on it calls provideHttpClient again.
        api = DataModule.provideApiHelper(context, DataModule.provideApiRequestBody(context), Lazy { DataModule.provideHttpClient() })
        // Arguments follow the constructor's order. The scope pairs a SupervisorJob, so one
        // failing child coroutine does not cancel the others, with Dispatchers.IO for disk and
        // network work; every store comes from a DataModule provider or its own constructor, not
        // from a Hilt graph.
        dataManager = DataManagerImpl(
            context,
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            CalendarDataSource(DataModule.provideCalendarDao(DataModule.provideDatabase(context)), gson),
            DataModule.provideAirportRepository(context, gson),
            PreferenceHelper(context, gson),
            CalendarDataRegionRepository(context, gson),
            DownloadCacheStore(context, solarTerms),
            api,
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
     * Months here are 1-based, while GregorianCalendar counts from 0: day(2026, 3, 5) passes month
     * index 2, which is March, at midnight in the default time zone.
     */
    private fun day(year: Int, month: Int, day: Int): Calendar = GregorianCalendar(year, month - 1, day)

    /**
     * Gives the active network the internet capability through Robolectric's shadows; the
     * sign-in-without-network test skips this call and expects a network error.
     */
    private fun online() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun noteIsAddedEditedAndDeletedInRoomAndQueuedForUpload() = runBlocking {
        val date = day(2026, 3, 5)
        dataManager.saveCalendarNotes(date, "Dentist", true)
        assertEquals("Dentist", dataManager.getCalendarNotes2(date).notes)

        // Saving a second text on the same date replaces the first: both reads return the new
        // text, and the upload queue holds one entry for the date, not two.
        dataManager.saveCalendarNotes(date, "Dentist 9am", true)
        assertEquals("Dentist 9am", dataManager.getCalendarNote(date).first()?.notes)
        // The queue entry's id is the date key in yyyyMMdd form, so year 2026, month 03, day 05
        // gives 20260305, and its text is the latest save.
        assertEquals(listOf("20260305" to "Dentist 9am"), dataManager.getCalendarNotesUploadCaches().map { it.id to it.notes })

        // The note to delete is the one syncCalendarDay returns for the date, wrapped in an
        // ArrayList.
        dataManager.deleteCalendarNotes(arrayListOf(dataManager.syncCalendarDay(date)))
        // After deletion the flow from getCalendarNote emits null, while getCalendarNotes2 on the
        // next line gives an empty text rather than null.
        assertNull(dataManager.getCalendarNote(date).first())
        assertEquals("", dataManager.getCalendarNotes2(date).notes)
    }

    @Test
    fun severalNamesShareOneDateAndAreFoundBySearch() = runBlocking {
        val birthDate = day(1990, 3, 17)
        dataManager.saveBirthday(birthDate, "Mei")
        // A second name on the same date is added to that date's record rather than replacing it.
        dataManager.saveBirthday(birthDate, "Chai")
        // fail throws an AssertionError, which the catch below does not match, so the test fails
        // if the duplicate save returns normally; only AddEditBirthdayException counts as the
        // expected outcome.
        try {
            dataManager.saveBirthday(birthDate, "Mei")
            fail("the same name was stored twice on one date")
        } catch (expected: AddEditBirthdayException) {
        }
        // Both names live in one record for the date, joined by the § character in save order.
        assertEquals("Mei§Chai", dataManager.getBirthday(birthDate)?.content)
        // every year on that day, each name on its own
        assertEquals(setOf("Mei", "Chai"), dataManager.getUpcomingBirthdayListByCalendar(day(2026, 3, 17)).map { it.content }.toSet())
        // Search returns the date key of the record whose content holds the name; the list has one
        // key although the record holds two names.
        assertEquals(listOf("19900317"), dataManager.searchBirthdays("Chai").first().map { it.dateKey })
        // the date is queued for the cloud upload with both names
        assertEquals(listOf(Birthday("19900317", "Mei§Chai")), dataManager.getBirthdays2().map { Birthday(it.dateKey, it.content) })
    }

    @Test
    fun onTheFirstOfMarchOfACommonYearTheLeapDayBirthdaysComeWithThatDaysOwn() = runBlocking {
        // The leap-day birthday is stored under its own date; 2027 has no 29 February, so the
        // upcoming list for 1 March is expected to hold both it and the birthday that falls on 1
        // March itself.
        dataManager.saveBirthday(day(1992, 2, 29), "Leap")
        dataManager.saveBirthday(day(1990, 3, 1), "March")
        assertEquals(setOf("Leap", "March"), dataManager.getUpcomingBirthdayListByCalendar(day(2027, 3, 1)).map { it.content }.toSet())
    }

    @Test
    fun csvBackupRestoresNotesAndBirthdays() = runBlocking {
        // The note text holds a comma, so the CSV round trip must bring it back whole rather than
        // split into two fields.
        dataManager.saveCalendarNotes(day(2026, 4, 12), "Trip, day one", false)
        dataManager.saveBirthday(day(1985, 7, 21), "Chai")
        // Both backup files sit in the app's files directory; Uri.fromFile gives file URIs whose
        // path is always set, which the !! below relies on.
        val notesFile = Uri.fromFile(File(context.filesDir, "notes.csv"))
        val birthdaysFile = Uri.fromFile(File(context.filesDir, "birthdays.csv"))
        // plain file streams for writing (closing a descriptor-backed stream fails under Robolectric on Java 17)
        for (uri in listOf(notesFile, birthdaysFile)) {
            shadowOf(context.contentResolver).registerOutputStream(uri, FileOutputStream(uri.path!!))
        }
        // Each backup call returns the URI it wrote to.
        assertEquals(notesFile, dataManager.backupCalendarNotes(notesFile))
        assertEquals(birthdaysFile, dataManager.backupBirthdays(birthdaysFile))

        // Deletes every note by passing a copy of the current list.
        dataManager.deleteCalendarNotes(ArrayList(dataManager.getCalendarNotes()))
        // Saving an empty notification list for the birthday's date is the step that clears it
        // here; the assertion below needs both lists empty before restoring.
        dataManager.saveNotifications(day(1985, 7, 21), emptyList())
        assertTrue(dataManager.getCalendarNotes().isEmpty() && dataManager.getBirthdays().isEmpty())

        // Restoring from the two files must bring back exactly one note and one birthday under
        // their original date keys.
        dataManager.restoreCalendarNotes(notesFile)
        dataManager.restoreBirthdays(birthdaysFile)
        assertEquals(listOf("20260412" to "Trip, day one"), dataManager.getCalendarNotes().map { it.id to it.notes })
        assertEquals(listOf(Birthday("19850721", "Chai")), dataManager.getBirthdays())
    }

    @Test
    fun cloudNotesMergeWithLocalOnesAndTheMergeIsUploaded() = runBlocking {
        // Online first, since this test expects the manager's login to reach the server.
        online()
        // The server replacement is stopped in the finally block whatever the outcome.
        val server = BackendServer.start("127.0.0.1", 8080)
        try {
            // Registration goes straight through ApiHelper; GregorianCalendar's month 4 here is
            // May, as it counts from 0, unlike day().
            api.register(RegisterRequest("Ann", "Lee", "ann@example.com", "s3cret!", GregorianCalendar(1990, 4, 17).time, "google"))
            // The verification pin is taken from what the server replacement recorded as mailed to
            // that address, so no real mail is involved.
            api.verifyUserEmail(VerifyUserEmailRequest("ann@example.com", server.lastMailedPin("ann@example.com"), "device-1"))
            // The login goes through the manager; the later download, upload and read-back calls
            // depend on it succeeding.
            assertEquals(ApiResult.STATUS_SUCCESS, dataManager.loginWithEmailPassword("ann@example.com", "s3cret!").status)

            val today = Calendar.getInstance()
            // Keys are built for days 05 and 06 of the current month; %02d pads the month, so
            // Calendar month index 0 becomes 01 and the key ends in 0105.
            val key = String.format("%04d%02d05", today[Calendar.YEAR], today[Calendar.MONTH] + 1)
            val otherKey = String.format("%04d%02d06", today[Calendar.YEAR], today[Calendar.MONTH] + 1)
            // another device already uploaded two notes of this month
            api.setUserAccountNoteAndBirthday(
                SetUserAccountNoteApiRequestData(listOf(UserAccountNote(key, "Online"), UserAccountNote(otherKey, "Gym"))),
                SetBirthdayApiRequestData(emptyList()), "device-2", 10_000,
            )
            // this device has an unsynced note on the same day
            dataManager.saveCalendarNotes(day(today[Calendar.YEAR], today[Calendar.MONTH] + 1, 5), "Local", true)

            // The merge joins a date that has both notes as the local text, then " | ", then the
            // cloud text, and copies a cloud-only date as it is.
            dataManager.downloadUserAccountNotesAndBirthdayFromCloudThenMerge(10_000)

            // Notes are mapped from date key to text so each key can be checked on its own.
            val local = dataManager.getCalendarNotes().associate { it.id to it.notes }
            assertEquals("Local | Online", local[key])
            assertEquals("Gym", local[otherKey])
            // the merged note went back up and the queue is empty
            assertTrue(dataManager.getCalendarNotesUploadCaches().isEmpty())
            // Reads the month back from the server with the header's authorization; the month goes
            // 1-based, so Calendar month index 0 is passed as 1.
            val month = api.getUserAccountNoteAndBirthday(today[Calendar.YEAR].toLong(), today[Calendar.MONTH] + 1L, api.getApiHeader().authorization, 1).data
            assertEquals("Local | Online", month.userAccountNoteList.first { it.dateKey == key }.notes)
        } finally {
            // Stops the server even when an assertion fails, so later tests can start their own on
            // the same port.
            server.stop()
        }
    }

    @Test
    fun signInWithoutNetworkGivesTheNetworkError() = runBlocking {
        // No online() call here, so the manager is expected to report a network error instead of
        // reaching the server.
        val result = dataManager.loginWithEmailPassword("ann@example.com", "s3cret!")
        assertEquals(ApiResult.STATUS_ERROR, result.status)
        assertTrue(result.error is NetworkConnectionException)
        // isServerReachable must also answer false in this state.
        assertTrue(!dataManager.isServerReachable())
    }

    @Test
    fun monthCellsCarryTheLunarDateAndFestivalOfTheShippedData() = runBlocking {
        // withTimeout turns a flow that never emits into a failure after 30 seconds instead of a
        // hanging test; first() takes only the first emitted list.
        val cells = withTimeout(30_000) {
            // Month 9 is passed as a plain number, and the cell lookup below also matches 9 for
            // September, so both sides count months from 1.
            dataManager.loadMonthData(2026, 9, Region.regionStringKeyToRegion(Region.KEY_ALL)).first()
        }
        // 25 Sep 2026 is the 15th of the 8th lunar month, the Mid-Autumn Festival
        val midAutumn = cells.single { it.calCell?.month == 9 && it.calCell?.day == 25 }.calCell
        assertEquals("八月十五", midAutumn.chineseLunarDate.displayText)
        // single() requires the day to carry exactly one festival, and the title is taken from its
        // English label.
        assertEquals("Mid-Autumn Festival", midAutumn.festDays.single().festLabels.first { it.localeName == "en" }.title)
    }
}
