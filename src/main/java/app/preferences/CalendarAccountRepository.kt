package app.preferences

import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import java.util.Calendar
import kotlinx.coroutines.flow.Flow

/** The device calendar accounts the user picked and the events read from them. */
interface CalendarAccountRepository {
    val eventsFlow: Flow<List<NcCalendarEvent>>
    suspend fun saveCalendarAccounts(accounts: List<NcCalendarAccount>)
    fun getCalendarAccounts(): Flow<List<NcCalendarAccount>>
    suspend fun clearAccounts()

    /** The events of the day of [calendar]. */
    fun observeDay(calendar: Calendar): Flow<List<NcCalendarEvent>>

    /** Reads the events of the picked accounts again. */
    suspend fun refreshEvents()
}
