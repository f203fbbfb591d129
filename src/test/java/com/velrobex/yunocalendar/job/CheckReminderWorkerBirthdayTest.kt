/*
 * Saves a birthday that falls on today's month and day in an earlier year, runs
 * CheckReminderWorker built through AppWorkerFactory, and checks the notification it posts. The
 * reminder is picked out by its content text ending with the saved name. Its content intent's
 * "dateKey" extra must equal today in yyyyMMdd form.
 */
package com.velrobex.yunocalendar.job

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import app.preferences.ReminderSettingsPreferencesRepositoryImpl
import datastore.reminderDataStore
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A birthday reminder, run through the app's worker factory, opens the day it reminds of, not the day of birth. */
@RunWith(RobolectricTestRunner::class)
class CheckReminderWorkerBirthdayTest {

    /**
     * The settings repository, the data manager and the notification manager below are all reached
     * through this one context.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun birthdayReminderOpensThisYearsDate() = runBlocking {
        // turns the reminders' master switch on (it is off on a new install)
        ReminderSettingsPreferencesRepositoryImpl(context, context.reminderDataStore).resetReminderSettings()
        val today = Calendar.getInstance()
        // A clone leaves today unchanged and only the year moves back, so the expected key comes
        // from today's date and not from the birth date.
        val birth = (today.clone() as Calendar).apply { set(Calendar.YEAR, 1990) }
        WorkerEntryPoint.dataManager(context).saveBirthday(birth, "Alice")

        val worker = TestListenableWorkerBuilder<CheckReminderWorker>(context)
            .setWorkerFactory(AppWorkerFactory())
            .setInputData(workDataOf("source" to "test"))
            .build()
        // The posted notifications are read only after doWork has returned success inside
        // runBlocking.
        assertEquals(ListenableWorker.Result.success(), worker.doWork())

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails when no notification or more than one ends with the name, so a duplicate
        // reminder also fails the test.
        val reminder = shadowOf(manager).allNotifications.single { shadowOf(it).contentText.toString().endsWith("Alice") }
        val dateKey = shadowOf(reminder.contentIntent).savedIntent.getStringExtra("dateKey")
        assertEquals(SimpleDateFormat("yyyyMMdd").format(today.time), dateKey)
    }
}
