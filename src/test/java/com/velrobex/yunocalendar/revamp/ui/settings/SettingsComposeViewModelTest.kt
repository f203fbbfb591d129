/*
 * Exercises SettingsComposeViewModel two ways: through the language picker it opens on
 * Main2Activity, and through the calendar-data worker filling its UI state. The language test
 * finds the Thai entry by its label in the dialog's list and polls the data manager's language
 * code. The @After hook clears the held locale and the app's locales so later tests start from the
 * default. The calendar-data test starts a local backend, runs the worker on its own thread and
 * polls the work's future and the view model's state for up to ten seconds; the finally block
 * stops the server even when the assert fails.
 */
package com.velrobex.yunocalendar.revamp.ui.settings

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.TestListenableWorkerBuilder
import backend.BackendServer
import com.velrobex.yunocalendar.job.CheckCalendarDataVersionWorker
import com.velrobex.yunocalendar.job.WorkerEntryPoint
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executors
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.theme.ThemeLocaleHolder
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The settings' language row, through the main screen's language picker. */
@RunWith(RobolectricTestRunner::class)
class SettingsComposeViewModelTest {

    @After
    fun forgetTheLocale() {
        // Clears the locale the holder kept, so the next test does not start in Thai.
        ThemeLocaleHolder.locale = null
        // the picker set the app's locales, which outlive the test
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    @Test
    fun aPickedLanguageIsTheLanguageTheAppAnswers() {
        val activity = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        val dataManager = activity.mainViewModel.dataManager
        // The test starts from English, so a later th can only come from the pick.
        assertEquals("en", dataManager.getLanguageCode())

        // The view model gets the activity as mainFragment before the click; the picker is then
        // read back as the latest dialog.
        SettingsComposeViewModel(dataManager).apply { mainFragment = activity }.onChangeLanguageClicked()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The Thai row is found by comparing each adapter item's text with the string resource, so
        // the list's order does not matter; first throws if no row matches.
        val thai = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == activity.getString(R.string.thai) }
        // performItemClick with a null view fires the list's item listener as a tap would.
        list.performItemClick(null, thai, 0)
        val deadline = System.currentTimeMillis() + 5_000
        // Polls up to five seconds, idling the main looper each round, so that work queued there
        // by the pick can run.
        while (dataManager.getLanguageCode() != "th" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("th", dataManager.getLanguageCode())
    }

    @Test
    fun theCalendarDataCheckFillsTheCalendarDataRow() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val server = BackendServer.start("127.0.0.1", 8080)
        try {
            // The view model is built on the data manager from WorkerEntryPoint rather than on an
            // activity's.
            val settings = SettingsComposeViewModel(WorkerEntryPoint.dataManager(context))
            val worker = TestListenableWorkerBuilder<CheckCalendarDataVersionWorker>(context).build()
            // As WorkManager does, off the main thread: Remote Config answers its listeners there.
            val work = Executors.newSingleThreadExecutor().submit { runBlocking { worker.doWork() } }
            val deadline = System.currentTimeMillis() + 10_000
            // The loop ends only once the work is done and the version is set, or at the deadline;
            // idling lets state updates posted to the main looper land.
            while ((!work.isDone || settings.uiState.value.settingsUiData.calendarDataVersion == null) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertNotNull(settings.uiState.value.settingsUiData.calendarDataVersion)
        } finally {
            server.stop()
        }
    }
}
