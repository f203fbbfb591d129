/*
 * Keeps the user's picked device calendar accounts as a JSON list in a private preferences file,
 * mirrored in a StateFlow, and holds the events loaded for them in a second StateFlow. Saving
 * accounts writes the file, updates the account flow and then reloads events, while clearing
 * empties the file and both flows. refreshEvents loads events only for accounts marked
 * isSelectedByUser. observeDay narrows the current event list to one local day, and
 * queryCalendarEvents reads event instances for a time range from the CalendarContract provider.
 */
package app.preferences

import android.content.ContentUris
import android.content.Context
import android.provider.CalendarContract
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/** The device calendars (CalendarContract) the user picked, kept as JSON in preferences, and their events. */
@Singleton
class ThirdPartyCalendarRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val gson: Gson,
) : CalendarAccountRepository {

    private val prefs = context.getSharedPreferences("${context.packageName}_calendar_accounts", Context.MODE_PRIVATE)
    /**
     * Read once at construction, so the flow starts with the accounts saved earlier or with an
     * empty list.
     */
    private val accounts = MutableStateFlow(readAccounts())
    private val events = MutableStateFlow<List<NcCalendarEvent>>(emptyList())

    /**
     * A read-only view; only this class changes the event list.
     */
    override val eventsFlow: Flow<List<NcCalendarEvent>> = events.asStateFlow()

    override suspend fun saveCalendarAccounts(accounts: List<NcCalendarAccount>) {
        // The commit finishes before the flow changes, so a collector that sees the new list finds
        // it already on disk.
        withContext(Dispatchers.IO) { prefs.edit().putString(KEY_ACCOUNTS, gson.toJson(accounts)).commit() }
        this.accounts.value = accounts
        // Events follow the new selection at once; if no saved account is selected, the event list
        // becomes empty.
        refreshEvents()
    }

    override fun getCalendarAccounts(): Flow<List<NcCalendarAccount>> = accounts.asStateFlow()

    override suspend fun clearAccounts() {
        withContext(Dispatchers.IO) { prefs.edit().remove(KEY_ACCOUNTS).commit() }
        accounts.value = emptyList()
        events.value = emptyList()
    }

    /** The read events that overlap the local day of [calendar]. */
    override fun observeDay(calendar: Calendar): Flow<List<NcCalendarEvent>> {
        // Works on a clone, so the caller's Calendar is unchanged; midnight is taken in that
        // Calendar's time zone.
        val dayStart = (calendar.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val dayEnd = dayStart + DAY_MILLIS
        // Keeps events that overlap the half-open window. An event that ends exactly at dayStart
        // or starts exactly at dayEnd is left out, and a multi-day event appears on each day it
        // covers.
        return events.map { list -> list.filter { it.startDateForDisplay < dayEnd && it.endDateForDisplay > dayStart } }
    }

    override suspend fun refreshEvents() {
        // Saved accounts that are not selected contribute no events.
        val picked = accounts.value.filter { it.isSelectedByUser }
        events.value = if (picked.isEmpty()) {
            emptyList()
        } else {
            // The load runs on the IO dispatcher, and its result replaces the whole event list.
            withContext(Dispatchers.IO) { CalendarEventsCoroutine(context, this@ThirdPartyCalendarRepositoryImpl, picked)(this) }
        }
    }

    private fun readAccounts(): List<NcCalendarAccount> {
        val json = prefs.getString(KEY_ACCOUNTS, null) ?: return emptyList()
        // Malformed JSON gives an empty list instead of throwing.
        return runCatching {
            gson.fromJson<List<NcCalendarAccount>>(json, object : TypeToken<List<NcCalendarAccount>>() {}.type)
        }.getOrNull().orEmpty()
    }

    companion object {
        private const val KEY_ACCOUNTS = "pickedCalendarAccounts"
        /**
         * 86,400,000 milliseconds.
         */
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000

        /**
         * Order matters because queryCalendarEvents reads the cursor by positions 0 to 16;
         * reordering or adding columns here must be matched in the NcCalendarEvent call below.
         */
        private val INSTANCE_PROJECTION = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.ORIGINAL_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.DISPLAY_COLOR,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.DURATION,
            CalendarContract.Instances.RRULE,
            CalendarContract.Instances.RDATE,
            CalendarContract.Instances.EXRULE,
            CalendarContract.Instances.EXDATE,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.DTSTART,
            CalendarContract.Instances.DTEND,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
        )

        /** The event instances of [accounts]' calendars between [start] and [end] (the caller checks READ_CALENDAR). */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun queryCalendarEvents(
            provider: ThirdPartyCalendarRepositoryImpl,
            context: Context,
            start: Calendar,
            end: Calendar,
            accounts: List<NcCalendarAccount>,
        ): List<NcCalendarEvent> {
            // Keys the accounts by id so each row's CALENDAR_ID can be mapped back to its account;
            // of two accounts with the same id, the last one is kept.
            val byId = accounts.associateBy { it.id }
            if (byId.isEmpty()) return emptyList()
            // The Instances URI takes the range start and end in milliseconds as path segments,
            // and the provider returns one row for each occurrence of an event within that range.
            val uri = CalendarContract.Instances.CONTENT_URI.buildUpon().also {
                ContentUris.appendId(it, start.timeInMillis)
                ContentUris.appendId(it, end.timeInMillis)
            }.build()
            // Ids are joined into the selection text, so ids 3 and 7 give calendar_id IN (3,7).
            val selection = "${CalendarContract.Instances.CALENDAR_ID} IN (${byId.keys.joinToString(",")})"
            val result = ArrayList<NcCalendarEvent>()
            // A null cursor leaves the result empty, rows come sorted by BEGIN, and use closes the
            // cursor.
            context.contentResolver.query(uri, INSTANCE_PROJECTION, selection, null, "${CalendarContract.Instances.BEGIN} ASC")?.use { c ->
                while (c.moveToNext()) {
                    // byId gives null for a calendar id that is not among the accounts.
                    result.add(
                        NcCalendarEvent(
                            c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5),
                            c.getInt(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11),
                            byId[c.getLong(12)], c.getLong(13), c.getLong(14), c.getLong(15), c.getLong(16),
                        ),
                    )
                }
            }
            return result
        }
    }
}
