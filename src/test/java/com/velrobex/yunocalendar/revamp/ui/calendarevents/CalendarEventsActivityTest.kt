/*
 * Serves a fake calendar provider with two calendars and one event each tomorrow, registered under
 * the calendar authority, and drives CalendarEventsActivity through its menu. The first test
 * checks the following in order: the accounts dialog lists both calendars, closing it lists both
 * events, unselecting one calendar drops its event, and confirming Add event starts an insert
 * intent for calendar events. The second test pushes an overnight event through
 * CalendarListUpdater and expects it listed once for each day it touches.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarevents

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.calendar.event.ListItem
import app.calendaraccount.CalendarAccountDialog
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.yunocalendar.revamp.ui.calendaraccount.CalendarAccountViewModel
import androidx.lifecycle.ViewModelProvider
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The device's calendar provider: two calendars with one event each tomorrow. */
class TwoCalendarsProvider : ContentProvider() {
    /**
     * Tomorrow at 10:00 with seconds and milliseconds cleared, computed once when the provider is
     * created, so every query returns the same times.
     */
    private val start = Calendar.getInstance().apply {
        add(Calendar.DATE, 1)
        set(Calendar.HOUR_OF_DAY, 10)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    /**
     * Rows are keyed by column name. A query gets only the columns its projection names, and a
     * name missing from a map comes back as null.
     */
    private val calendars = listOf(
        mapOf("_id" to 1L, "account_name" to "ann@example.com", "account_type" to "local", "calendar_displayName" to "Work",
            "calendar_access_level" to 700, "ownerAccount" to "ann@example.com", "isPrimary" to 1, "calendar_color" to -16776961, "visible" to 1),
        mapOf("_id" to 2L, "account_name" to "ann@example.com", "account_type" to "local", "calendar_displayName" to "Family",
            "calendar_access_level" to 700, "ownerAccount" to "ann@example.com", "isPrimary" to 0, "calendar_color" to -65536, "visible" to 1),
    )
    private val events = listOf(
        mapOf("event_id" to 11L, "title" to "Team meeting", "calendar_id" to 1L, "displayColor" to -16776961),
        mapOf("event_id" to 22L, "title" to "Dinner with family", "calendar_id" to 2L, "displayColor" to -65536),
    ).map { it + mapOf("original_id" to 0L, "allDay" to 0, "dtstart" to start, "dtend" to start + 3_600_000L, "begin" to start, "end" to start + 3_600_000L) }

    /**
     * Returning true reports that the provider loaded.
     */
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // A path whose first segment is "calendars" gets the calendar rows, and any other path is
        // answered from the events.
        val rows = if (uri.pathSegments.first() == "calendars") calendars else {
            // Takes the ids from the first parenthesised list in the selection, so a selection
            // ending in "(1, 2)" yields ids 1 and 2. A null selection, or text between the
            // parentheses that is not a number, throws.
            val ids = selection!!.substringAfter("(").substringBefore(")").split(",").map { it.trim().toLong() }
            events.filter { it["calendar_id"] in ids }
        }
        // Each row's values are laid out in the projection's column order, so rows can only be
        // added when a projection is given.
        return MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row[it] }) } }
    }

    /**
     * Writes change nothing: insert returns null, and delete and update report zero rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class CalendarEventsActivityTest {

    /**
     * Twenty passes of running the main looper and sleeping 50 ms, about a second of wall time, so
     * background loads can post their results back.
     */
    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Keeps only event items, sorted by title, so the checks depend neither on list order nor on
     * other kinds of list item.
     */
    private fun CalendarEventsActivity.eventTitles() =
        viewModel.items.filterIsInstance<ListItem.Event>().map { it.event.title }.sorted()

    @Test
    fun theScreenListsTheDeviceEventsOfTheCalendarsChosenInTheAccountsDialogAndAddsAnEvent() {
        // Granted before the activity is built, so it starts with calendar read and write access.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Registered before the activity is built, so its first calendar query already reaches
        // this provider.
        Robolectric.setupContentProvider(TwoCalendarsProvider::class.java, CalendarContract.AUTHORITY)
        val activity = Robolectric.buildActivity(CalendarEventsActivity::class.java).setup().get()
        idle()

        // The accounts dialog lists the device's two calendars; closing it shows both calendars' events.
        shadowOf(activity).clickMenuItem(CalendarEventsActivity.MENU_SETTINGS)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("CalendarAccountDFragment") as CalendarAccountDialog
        val accounts = ViewModelProvider(activity)[CalendarAccountViewModel::class.java].accounts
        assertEquals(listOf("Work", "Family"), accounts.value!!.map { it.calendarDisplayName })
        // The test expects that closing the dialog with false lists the events of the selected
        // calendars.
        dialog.dismissSelf(false)
        idle()
        assertEquals(listOf("Dinner with family", "Team meeting"), activity.eventTitles())

        // Hiding "Family" in the dialog leaves the work meeting only.
        shadowOf(activity).clickMenuItem(CalendarEventsActivity.MENU_SETTINGS)
        idle()
        val again = activity.supportFragmentManager.findFragmentByTag("CalendarAccountDFragment") as CalendarAccountDialog
        val family = accounts.value!!.indexOfFirst { it.calendarDisplayName == "Family" }
        // A copied list is set as the new value with Family's isSelectedByUser cleared, though the
        // account objects in it are the same ones the old list held.
        accounts.value = ArrayList(accounts.value!!).also { it[family].isSelectedByUser = false }
        again.dismissSelf(false)
        idle()
        assertEquals(listOf("Team meeting"), activity.eventTitles())

        // "Add event" asks, then opens the calendar's insert screen.
        shadowOf(activity).clickMenuItem(CalendarEventsActivity.MENU_ADD_EVENT)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val insert = shadowOf(activity).nextStartedActivity
        assertEquals("android.intent.action.INSERT", insert.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.data)
    }

    @Test
    fun aNightEventEndingAtARoundHourIsListedOnBothItsDays() {
        // This test registers no provider; the event reaches the screen only through
        // CalendarListUpdater.
        val activity = Robolectric.buildActivity(CalendarEventsActivity::class.java).setup().get()
        idle()
        val start = Calendar.getInstance().apply {
            add(Calendar.DATE, 2)
            set(Calendar.HOUR_OF_DAY, 22)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Starting at 22:00 and lasting four hours fifteen minutes, the event ends at 02:15 the
        // next day, so it spans two dates.
        val end = start + 4 * 3_600_000L + 15 * 60_000L
        val night = NcCalendarEvent(1, 0, "Night shift", "", "", 0, 0, "", "", "", "", "", null, start, end, start, end)
        runBlocking { CalendarListUpdater(activity).emit(listOf(night)) }
        idle()
        // One entry for each day the event touches, so the same title appears twice.
        assertEquals(listOf("Night shift", "Night shift"), activity.eventTitles())
    }
}
