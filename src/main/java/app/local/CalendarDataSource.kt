package app.local

import com.google.gson.Gson
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.calendardatamodel.model.birthday.BirthdayCache
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.BirthdayCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.BirthdayRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.toBirthdayCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesUploadCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.toBirthdayRoom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The local notes and birthdays, kept in Room under yyyyMMdd date keys. */
@Singleton
class CalendarDataSource @Inject constructor(
    private val dao: CalendarDao,
    private val gson: Gson,
) {

    private fun dateKey(calendar: Calendar): String =
        SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.time)

    // Notes

    fun getCalendarNote(calendar: Calendar): Flow<CalendarNotesRoom?> = dao.observeNote(dateKey(calendar))

    /** The notes whose text contains [notesString]. */
    fun getCalendarNotes(notesString: String): Flow<List<CalendarNotesRoom>> = dao.searchNotes(notesString)

    /** The notes of one month; [month] is zero-based as in Calendar. */
    fun getCalendarNotes(year: Int, month: Int): Flow<List<CalendarNotesRoom>> =
        dao.observeNotesWithPrefix(String.format(Locale.US, "%04d%02d", year, month + 1))

    suspend fun getCalendarNotes(): List<CalendarNotesRoom> = dao.getAllNotes()

    /** The notes whose date key starts with [month] (a year such as 2024, or yyyyMM). */
    fun getNotesByMonth(month: Int): Flow<List<CalendarNotesRoom>?> = dao.observeNotesWithPrefix(month.toString())

    suspend fun saveCalendarNotes(notes: List<CalendarNotesRoom>) = dao.insertNotes(notes)

    suspend fun saveCalendarNotes2(list: List<CalendarNotesRoom>) = dao.insertNotes(list)

    suspend fun saveReminders(list: List<Any>) = dao.insertNotes(list.filterIsInstance<CalendarNotesRoom>())

    /**
     * Takes the calendar-data version the cloud offers (its one caller, DataManagerImpl.fetchRemoteData,
     * which then downloads and installs that version's archive); this store keeps notes and birthdays
     * only, so it has nothing to save for it.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun saveRemoteData(value: String) {
    }

    suspend fun deleteCalendarNotes(list: List<CalendarNotesRoom>) = dao.deleteNotes(list)

    /** Stores the day's note text; with [sync] the note is also queued for upload. */
    suspend fun updateCalendar(calendar: Calendar, notes: String, sync: Boolean) {
        val key = dateKey(calendar)
        val room = dao.getNote(key) ?: CalendarNotesRoom().also { it.id = key }
        room.notes = notes
        dao.insertNotes(listOf(room))
        if (sync) dao.insertNoteUploadCaches(listOf(CalendarNotesUploadCacheRoom(key, notes)))
    }

    /** The day's note, an empty one with the day's key when none is stored. */
    suspend fun syncCalendarDay(calendar: Calendar): CalendarNotesRoom {
        val key = dateKey(calendar)
        return dao.getNote(key) ?: CalendarNotesRoom().also { it.id = key }
    }

    /** Removes the day's note. */
    suspend fun refreshCalendarDay(calendar: Calendar) = dao.deleteNote(dateKey(calendar))

    suspend fun getCalendarNotesUploadCaches(): List<CalendarNotesUploadCacheRoom> = dao.getNoteUploadCaches()

    suspend fun cacheCalendarNotesUploads(samples: List<CalendarNotesUploadCacheRoom>) =
        dao.insertNoteUploadCaches(samples)

    suspend fun clearCalendarNotesUploadCache() = dao.clearNoteUploadCaches()

    /** Empties the notes upload queue. */
    suspend fun clearCache() = dao.clearNoteUploadCaches()

    /** Empties the birthdays upload queue. */
    suspend fun refreshData() = dao.clearBirthdayCaches()

    // Birthdays

    /** The birthdays of the day; content is empty when none is stored. */
    suspend fun getBirthday(calendar: Calendar): Birthday {
        val key = dateKey(calendar)
        return dao.getBirthday(key)?.toBirthday() ?: Birthday(key, "")
    }

    /** The queued birthday upload of the date key [id] (yyyyMMdd). */
    suspend fun getBirthday(id: Int): BirthdayCache? = dao.getBirthdayCache(id.toString())?.toBirthdayCache()

    suspend fun getBirthdays(): List<Birthday> = dao.getAllBirthdays().map(BirthdayRoom::toBirthday)

    /** The queued birthday uploads. */
    suspend fun getBirthdayList(): List<BirthdayCache> = dao.getBirthdayCaches().map(BirthdayCacheRoom::toBirthdayCache)

    /** The birthdays whose date key ends with [dateKey] (yyyyMMdd, or MMdd for every year). */
    suspend fun getBirthdayListByDateKey(dateKey: String): List<Birthday> =
        dao.getBirthdaysEndingWith(dateKey).map(BirthdayRoom::toBirthday)

    fun searchBirthdays2(searchText: String): Flow<List<Birthday>> =
        dao.searchBirthdays(searchText).map { list -> list.map(BirthdayRoom::toBirthday) }

    fun observeBirthdays(): Flow<List<Birthday>> =
        dao.observeBirthdays().map { list -> list.map(BirthdayRoom::toBirthday) }

    suspend fun saveBirthdays(birthdays: List<Birthday>) = dao.insertBirthdays(birthdays.map { it.toBirthdayRoom() })

    /** Stores the names of the day joined with "§"; an empty list removes the day's entry. */
    suspend fun saveNotifications(calendar: Calendar, list: List<String>) {
        val key = dateKey(calendar)
        if (list.isEmpty()) dao.deleteBirthday(key)
        else dao.insertBirthdays(listOf(BirthdayRoom(key, list.joinToString("§"))))
    }

    /** Removes the birthdays of the day. */
    suspend fun syncCalendar(calendar: Calendar) = dao.deleteBirthday(dateKey(calendar))

    suspend fun saveBirthday(birthdayCache: BirthdayCache) = dao.insertBirthdayCaches(listOf(birthdayCache.toBirthdayCacheRoom()))

    suspend fun addBirthdays(birthdays: List<BirthdayCache>) = dao.insertBirthdayCaches(birthdays.map { it.toBirthdayCacheRoom() })

    suspend fun saveBirthdayCaches(birthdayCacheList: List<BirthdayCache>) = dao.insertBirthdayCaches(birthdayCacheList.map { it.toBirthdayCacheRoom() })

    suspend fun clearBirthdayCaches() = dao.clearBirthdayCaches()
}
