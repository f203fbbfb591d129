/*
 * Merges the year of each stored note with the years from CalendarUtils in a hash set, so each
 * year appears once, and returns them in ascending order.
 */
package app.data

import app.calendar.util.CalendarUtils
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import java.util.Calendar

class YearsWithNotesCoroutine(
    private val dataManager: DataManagerImpl,
) {

    suspend operator fun invoke(): List<Int> {
        val notesRoom = dataManager.localDataSource.getCalendarNotes()
        val calendars = CalendarNotes2.getListFromCalendarNotesRoom(
            notesRoom,
            null,
            false,
        )
        val initialYears = hashSetOf<Int>()
        calendars.forEach { calendarNote ->
            initialYears.add(calendarNote.calendar.get(Calendar.YEAR))
        }
        val seededYears = CalendarUtils.getAllAvailableYears(dataManager.applicationContext)

        initialYears.addAll(seededYears)

        // Notes in 2023 and 2024 with seeded years 2024 and 2025 give [2023, 2024, 2025].
        return initialYears.sorted()
    }
}
