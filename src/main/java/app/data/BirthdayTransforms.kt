package app.data

import calendar.util.formatCalendarDefault
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.yunocalendar.revamp.data.local.db.room.model.CalendarNotesRoom
import com.velrobex.yunocalendar.revamp.data.local.prefs.model.ReminderSettingsPreferences
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import java.util.Calendar
import kotlinx.coroutines.flow.FlowCollector

/** The note of one date from Room, with reminders on only when the settings and the reminder flag allow them. */
class NotesDateTransform(
    private val dataManager: DataManagerImpl,
    private val calendar: Calendar,
) : suspend (Boolean?, ReminderSettingsPreferences, CalendarNotesRoom?) -> CalendarNotes2 {
    override suspend fun invoke(remindersOn: Boolean?, settings: ReminderSettingsPreferences, room: CalendarNotesRoom?): CalendarNotes2 {
        val reminderEnabled = settings.reminderEnabled && remindersOn == true
        return if (room != null && room.notes.isNotEmpty()) {
            CalendarNotes2(room, dataManager.getLatestReminderPossible(), reminderEnabled)
        } else {
            CalendarNotes2(
                calendar.formatCalendarDefault("yyyyMMdd"),
                "",
                settings.reminderNotesEnabledByDefault,
                dataManager.getLatestReminderPossible(),
                reminderEnabled,
            )
        }
    }
}

/** Before the Room migration: emits the date's note from the legacy store once. */
class BirthdayFallbackFlow(
    private val dataManager: DataManagerImpl,
    private val calendar: Calendar,
) : suspend (FlowCollector<CalendarNotes2>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CalendarNotes2>) {
        collector.emit(dataManager.loadCalendarNotes(calendar))
    }
}

/** Groups stored birthdays by month and day (MMdd), each name of a "§"-joined entry on its own. */
class BirthdaysMapTransform : suspend (List<Birthday>) -> Map<String, List<Birthday>> {
    override suspend fun invoke(birthdays: List<Birthday>): Map<String, List<Birthday>> {
        val map = LinkedHashMap<String, MutableList<Birthday>>()
        for (birthday in birthdays) {
            if (birthday.dateKey.length < 8) continue
            for (name in birthday.content.split("§")) {
                if (name.isBlank()) continue
                map.getOrPut(birthday.dateKey.substring(4)) { ArrayList() }.add(Birthday(birthday.dateKey, name))
            }
        }
        return map
    }
}

/** The birthdays of one date; on 1 March of a non-leap year those of 29 February come first. */
class BirthdaysMergeTransform(
    private val dataManager: DataManagerImpl,
    private val calendar: Calendar,
) : suspend (Map<String, List<Birthday>>) -> List<Birthday> {
    override suspend fun invoke(map: Map<String, List<Birthday>>): List<Birthday> =
        dataManager.getDateEvents(calendar, map).filterIsInstance<Birthday>()
            .sortedWith(compareBy<Birthday> { it.dateKey.substring(4) }.then(BirthdayComparator()))
}

/** The birthdays of one date as one entry (names joined by "§"), or null when the date has none. */
class BirthdayDateTransform(
    private val dataManager: DataManagerImpl,
    private val calendar: Calendar,
) : suspend (CalendarNotes2, List<Birthday>, List<NcCalendarEvent>) -> Birthday? {
    override suspend fun invoke(note: CalendarNotes2, birthdays: List<Birthday>, events: List<NcCalendarEvent>): Birthday? {
        if (birthdays.isEmpty()) return null
        return Birthday(calendar.formatCalendarDefault("yyyyMMdd"), birthdays.joinToString("§") { it.content })
    }
}

/** A year's notes split into its twelve months (January first); notes without text are left out. */
class CalendarNotesForYearTransform(
    private val dataManager: DataManagerImpl,
) : suspend (List<CalendarNotesRoom>?, ReminderSettingsPreferences, Boolean?) -> List<List<CalendarNotesRoom>> {
    override suspend fun invoke(
        notes: List<CalendarNotesRoom>?,
        settings: ReminderSettingsPreferences,
        remindersOn: Boolean?,
    ): List<List<CalendarNotesRoom>> {
        val months = List(12) { ArrayList<CalendarNotesRoom>() }
        for (note in notes.orEmpty()) {
            if (note.notes.isBlank() || note.id.length < 6) continue
            val month = note.id.substring(4, 6).toIntOrNull() ?: continue
            if (month in 1..12) months[month - 1].add(note)
        }
        return months
    }
}
