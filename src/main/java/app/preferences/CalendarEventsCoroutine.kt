package app.preferences

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import calendar.util.DateRangeUtils
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import java.util.Calendar

/**
 * A Coroutine representing a request to retrieve calendar events.
 *
 */
class CalendarEventsCoroutine(
    private val context: Context,
    private val provider: ThirdPartyCalendarRepositoryImpl,
    private val accountList: List<NcCalendarAccount>,
) : suspend (CoroutineScope) -> List<NcCalendarEvent> {
    /**
     * Reads the events of the given accounts over the supported year range.
     *
     * @return the events, or an empty list if calendar read permission is missing
     */
    override suspend fun invoke(scope: CoroutineScope): List<NcCalendarEvent> {
        AppLogger.debug("getNcCalendarEventArrayList")
        // Without READ_CALENDAR, nothing is queried and the result is an empty list. A warning is
        // logged instead.
        return if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            val eventList = ArrayList<NcCalendarEvent>()
            // Index 0 holds the first year and index 1 the last. Both years are covered in full.
            val yearRange = DateRangeUtils.yearRange(context)
            val startYear = yearRange[0]
            val endYear = yearRange[1]

            // Year, month, day and time of day are set here, so each bound spans its whole day.
            // The other Calendar fields keep the values from getInstance.
            val startDate = Calendar.getInstance().apply {
                set(Calendar.YEAR, startYear)
                set(Calendar.MONTH, Calendar.JANUARY)
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            val endDate = Calendar.getInstance().apply {
                set(Calendar.YEAR, endYear)
                set(Calendar.MONTH, Calendar.DECEMBER)
                set(Calendar.DAY_OF_MONTH, 31)
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
                set(Calendar.MILLISECOND, 999)
            }

            // A single query covers every given account over January 1 of startYear through
            // December 31 of endYear.
            eventList.addAll(ThirdPartyCalendarRepositoryImpl.queryCalendarEvents(provider, context, startDate, endDate, accountList))

            // Events are copied only when the resolved substitute date differs. All other events
            // pass through unchanged, and list order is preserved.
            val processedList = eventList.map { event ->
                val substituteDate = event.resolveSubstituteDate()
                if (substituteDate != event.substituteDate) {
                    NcCalendarEvent.withSubstituteDate(event, substituteDate)
                } else {
                    event
                }
            }

            processedList
        } else {
            AppLogger.warn("Read Calendar Permission NOT GRANTED!")
            emptyList()
        }
    }
}
