/*
 * Declares the Room queries behind the local day notes, birthdays and their two upload queues;
 * notes are looked up by id and birthdays by dateKey, both yyyyMMdd strings in CalendarDataSource.
 * Methods returning Flow are observed, so Room runs the query again and emits whenever the table
 * changes, while suspend methods read or write once. Every insert replaces a conflicting row, so
 * saving a day again overwrites it rather than failing.
 */
package app.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.BirthdayCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.BirthdayRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesUploadCacheRoom
import kotlinx.coroutines.flow.Flow

/** Room queries over notes, birthdays and their upload caches. */
@Dao
interface CalendarDao {
    /**
     * Emits null while the day has no note, then a new value after each change to the table.
     */
    @Query("SELECT * FROM calendar_notes WHERE id = :dateKey")
    fun observeNote(dateKey: String): Flow<CalendarNotesRoom?>

    @Query("SELECT * FROM calendar_notes WHERE id = :dateKey")
    suspend fun getNote(dateKey: String): CalendarNotesRoom?

    @Query("SELECT * FROM calendar_notes WHERE notes LIKE '%' || :text || '%' ORDER BY id")
    fun searchNotes(text: String): Flow<List<CalendarNotesRoom>>

    /**
     * Prefix match on the id: with yyyyMMdd ids, "202405" yields May 2024 and "2024" the whole
     * year, in date order.
     */
    @Query("SELECT * FROM calendar_notes WHERE id LIKE :prefix || '%' ORDER BY id")
    fun observeNotesWithPrefix(prefix: String): Flow<List<CalendarNotesRoom>>

    /**
     * SQLite's substr counts from 1, so characters 5 and 6 of a yyyyMMdd id are the month: "05"
     * matches May of every year, while an unpadded "5" matches nothing.
     */
    @Query("SELECT * FROM calendar_notes WHERE substr(id, 5, 2) = :month ORDER BY id")
    fun observeNotesOfMonth(month: String): Flow<List<CalendarNotesRoom>?>

    @Query("SELECT * FROM calendar_notes ORDER BY id")
    suspend fun getAllNotes(): List<CalendarNotesRoom>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotes(notes: List<CalendarNotesRoom>)

    /**
     * Room deletes by primary key, so only the key of each given object matters.
     */
    @Delete
    suspend fun deleteNotes(notes: List<CalendarNotesRoom>)

    @Query("DELETE FROM calendar_notes WHERE id = :dateKey")
    suspend fun deleteNote(dateKey: String)

    @Query("SELECT * FROM calendar_notes_upload_cache")
    suspend fun getNoteUploadCaches(): List<CalendarNotesUploadCacheRoom>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNoteUploadCaches(caches: List<CalendarNotesUploadCacheRoom>)

    @Query("DELETE FROM calendar_notes_upload_cache")
    suspend fun clearNoteUploadCaches()

    @Query("SELECT * FROM birthdays WHERE dateKey = :dateKey")
    suspend fun getBirthday(dateKey: String): BirthdayRoom?

    @Query("SELECT * FROM birthdays ORDER BY dateKey")
    suspend fun getAllBirthdays(): List<BirthdayRoom>

    @Query("SELECT * FROM birthdays ORDER BY dateKey")
    fun observeBirthdays(): Flow<List<BirthdayRoom>>

    /**
     * The leading wildcard matches keys that end with dateKey: "0514" finds 14 May in any year, a
     * full "20240514" only that day.
     */
    @Query("SELECT * FROM birthdays WHERE dateKey LIKE '%' || :dateKey ORDER BY dateKey")
    suspend fun getBirthdaysEndingWith(dateKey: String): List<BirthdayRoom>

    @Query("SELECT * FROM birthdays WHERE content LIKE '%' || :text || '%' ORDER BY dateKey")
    fun searchBirthdays(text: String): Flow<List<BirthdayRoom>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBirthdays(birthdays: List<BirthdayRoom>)

    @Query("DELETE FROM birthdays WHERE dateKey = :dateKey")
    suspend fun deleteBirthday(dateKey: String)

    @Query("SELECT * FROM birthday_cache WHERE dateKey = :dateKey")
    suspend fun getBirthdayCache(dateKey: String): BirthdayCacheRoom?

    @Query("SELECT * FROM birthday_cache")
    suspend fun getBirthdayCaches(): List<BirthdayCacheRoom>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBirthdayCaches(caches: List<BirthdayCacheRoom>)

    @Query("DELETE FROM birthday_cache")
    suspend fun clearBirthdayCaches()
}
