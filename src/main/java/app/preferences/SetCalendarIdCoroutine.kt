package app.preferences

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the calendar id into the local DataStore; null removes it. */
class SetCalendarIdCoroutine(private val calendarId: String?) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        if (calendarId == null) preferences.remove(LocalDataKeys.CALENDAR_ID) else preferences[LocalDataKeys.CALENDAR_ID] = calendarId
    }
}
