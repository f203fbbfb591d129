package app.data

import android.content.Context
import app.data.local.CalendarDataSource
import ip.CalendarEventItems
import logging.AppLogger as DebugLogger
import app.lunar.loadLunarCalendarCache
import app.model.CalendarCellItem
import app.prefs.AppPreferences
import app.region.RegionRepository
import app.preferences.AccountRepository
import app.repository.AccountSettingsStore
import app.preferences.AirportRepository
import app.preferences.CalendarAccountRepository
import app.preferences.UserProfileRepository
import calendar.util.formatCalendarDefault
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DataManagerImpl(
    private val context: Context,
    private val scope: CoroutineScope,
    private val localDataSource: CalendarDataSource,
    private val airportRepository: AirportRepository,
    private val preferences: AppPreferences,
    private val regionRepository: RegionRepository,
    private val accountSettingsStore: AccountSettingsStore,
    private val calendarAccountRepository: CalendarAccountRepository,
    private val accountRepository: AccountRepository,
    private val userProfileRepository: UserProfileRepository,
) : DataManager {

    /**
     * A single lock is shared by every loadLunarCache call, so lunar cache loads never run
     * concurrently within this instance.
     */
    private val lunarCalendarMutex by lazy { Mutex() }

    private suspend fun buildCellItems(
        list: ArrayList<CalCell?>,
        accountSettings: AccountSettings,
        map: Map<String, List<BirthdayInfo>>,
        notes: Map<String, CalendarNotes2?>,
        personalEvents: Map<String, List<CalendarEvent>>,
    ): ArrayList<CalendarCellItem> {
        DebugLogger.log("calCellListToCalendarCellItemList")
        val showMoon = accountSettings.enableCalendarMoonPhaseIcon
        val showNote = accountSettings.enableNoteIcon
        val showBirthday = accountSettings.enableBirthdayIcon
        val showPersonalEvent = accountSettings.enablePersonalEventIcon
        val cellItems = ArrayList<CalendarCellItem>()
        for (cell in list) {
            // A null cell still yields an item, so the output keeps one entry per input cell and
            // stays aligned with the grid.
            if (cell == null) {
                cellItems.add(CalendarCellItem(null))
                continue
            }
            // Cells that are not day cells are passed through with no moon, note, birthday or
            // event data.
            if (cell.type != CalCell.VIEW_TYPE_NORMAL_DAY &&
                cell.type != CalCell.VIEW_TYPE_SINGLE_FESTIVE_DAY &&
                cell.type != CalCell.VIEW_TYPE_DOUBLE_FESTIVE_DAY &&
                cell.type != CalCell.VIEW_TYPE_SATURDAY &&
                cell.type != CalCell.VIEW_TYPE_SUNDAY
            ) {
                cellItems.add(CalendarCellItem(cell))
                continue
            }

            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, cell.year)
            // Calendar.MONTH is zero-based while cell.month is one-based, so month 1 becomes 0.
            cal.set(Calendar.MONTH, cell.month - 1)
            cal.set(Calendar.DATE, cell.day)

            // Moon phase loading runs on the IO dispatcher once per day cell. When disabled, an
            // empty string is used.
            val moon = if (showMoon) {
                withContext(Dispatchers.IO) {
                    loadMoonPhase(cal)
                }
            } else {
                ""
            }
            // The eight-digit year-month-day string must match the keys of notes and
            // personalEvents, or lookups silently return nothing.
            val dateKey = cal.formatCalendarDefault("yyyyMMdd")
            val note = if (showNote) notes[dateKey] else null
            val emoji = note?.let { getNotesEmoji(it) } ?: ""
            val birthdays = if (showBirthday) getDateEvents(cal, map) else emptyList()
            val events = ArrayList<CalendarEvent>()
            if (showPersonalEvent) {
                personalEvents[dateKey]?.let { events.addAll(it) }
            }
            cellItems.add(CalendarCellItem(cell, birthdays, emoji, moon, events))
        }
        return cellItems
    }

    private suspend fun buildCellItemsWithDetails(
        list: ArrayList<CalCell?>,
        accountSettings: AccountSettings,
        personalEvents: Map<String, List<CalendarEventItems>>,
    ): ArrayList<CalendarCellItem> {
        DebugLogger.log("calCellListToCalendarCellItemList")
        val showMoon = accountSettings.enableCalendarMoonPhaseIcon
        val showNote = accountSettings.enableNoteIcon
        val showBirthday = accountSettings.enableBirthdayIcon
        val showPersonalEvent = accountSettings.enablePersonalEventIcon
        val cellItems = ArrayList<CalendarCellItem>()
        for (cell in list) {
            if (cell == null) {
                cellItems.add(CalendarCellItem(null))
                continue
            }
            if (cell.type != CalCell.VIEW_TYPE_NORMAL_DAY &&
                cell.type != CalCell.VIEW_TYPE_SINGLE_FESTIVE_DAY &&
                cell.type != CalCell.VIEW_TYPE_DOUBLE_FESTIVE_DAY &&
                cell.type != CalCell.VIEW_TYPE_SATURDAY &&
                cell.type != CalCell.VIEW_TYPE_SUNDAY
            ) {
                cellItems.add(CalendarCellItem(cell))
                continue
            }

            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, cell.year)
            cal.set(Calendar.MONTH, cell.month - 1)
            cal.set(Calendar.DATE, cell.day)

            val moon = if (showMoon) {
                withContext(Dispatchers.IO) {
                    loadMoonPhase(cal)
                }
            } else {
                ""
            }
            val dateKey = cal.formatCalendarDefault("yyyyMMdd")
            // Only the first Note item for the day supplies the emoji; any later notes are
            // ignored.
            val note = if (showNote) {
                personalEvents[dateKey]
                    ?.filterIsInstance<CalendarEventItems.Note>()
                    ?.firstOrNull()?.note
            } else {
                null
            }
            val emoji = note?.let { getNotesEmoji(it) } ?: ""
            val birthdays = if (showBirthday) {
                personalEvents[dateKey]
                    ?.filterIsInstance<CalendarEventItems.Birthday>()
                    ?.map { item ->
                        val info = item.birthday
                        // Key is the year followed by the zero-padded month and day
                        val key = "${info.year}" +
                            (if (info.month < 10) "0${info.month}" else info.month.toString()) +
                            (if (info.day < 10) "0${info.day}" else info.day.toString())
                        Birthday(key, info.name)
                    } ?: emptyList()
            } else {
                emptyList<Birthday>()
            }
            val events = ArrayList<CalendarEvent>()
            if (showPersonalEvent) {
                personalEvents[dateKey]
                    ?.filterIsInstance<CalendarEventItems.PersonalEvent>()
                    ?.mapTo(events) { it.event.calendarEvent }
            }
            cellItems.add(CalendarCellItem(cell, birthdays, emoji, moon, events))
        }
        return cellItems
    }

    private suspend fun loadLunarCache(context: Context, date: Calendar): String {
        return lunarCalendarMutex.withLock {
            loadLunarCalendarCache(context, date)
        }
    }

    private fun padCalendarCells(
        month: Int,
        cells: ArrayList<CalCell?>,
        eventsOrBirthdays: ArrayList<Calendar>,
    ): ArrayList<CalCell?> {
        // Number of week rows in the grid, derived from the amount of days
        var weekdaysCount = when {
            // The row count comes from the size of eventsOrBirthdays, not of cells: 42 or more
            // gives 6 rows, 29 to 41 gives 5, anything else 4.
            eventsOrBirthdays.size >= 42 -> 6
            eventsOrBirthdays.size > 28 -> 5
            else -> 4
        }
        // Both lists are copies, so the caller's cells list is never modified. padded keeps the
        // original order while finalCellsArray is rearranged.
        val padded = ArrayList(cells)
        val finalCellsArray = ArrayList(cells)
        for (i in padded.indices) {
            // Maps list index i to a column-major slot with weekdaysCount + 1 rows per column.
            // With weekdaysCount 5, i = 8 (row 1, column 1) goes to 6 * 1 + 1 = 7.
            val adjustedIndex = ((weekdaysCount + 1) * (i % 7)) + (i / 7)
            // Removing and then inserting at the same index overwrites that slot in place. Once
            // the index is past the end, only the insert happens.
            if (finalCellsArray.size > adjustedIndex) finalCellsArray.removeAt(adjustedIndex)
            // Every element must be non-null, or the !! throws. Weekday labels and days of the
            // given month are kept; any other cell becomes CalCell(true).
            if (padded[i]!!.type == CalCell.VIEW_TYPE_WEEKDAY_LABEL || padded[i]!!.month == month) {
                finalCellsArray.add(adjustedIndex, padded[i]!!)
            } else {
                finalCellsArray.add(adjustedIndex, CalCell(true))
            }
        }
        return finalCellsArray
    }
}
