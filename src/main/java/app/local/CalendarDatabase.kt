/*
 * Room database over the four note and birthday tables, reached through one DAO; with schema
 * version 1 and no exported schema, changing any entity requires raising the version, for which
 * Room then expects a migration or fallback.
 */
package app.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.BirthdayCacheRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.BirthdayRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesUploadCacheRoom

/** The app's Room database: day notes, birthdays and their upload caches. */
@Database(
    entities = [CalendarNotesRoom::class, CalendarNotesUploadCacheRoom::class, BirthdayRoom::class, BirthdayCacheRoom::class],
    version = 1,
    exportSchema = false
)
abstract class CalendarDatabase : RoomDatabase() {
    abstract fun calendarDao(): CalendarDao

    companion object {
        const val NAME = "calendar_notes.db"
    }
}
