package app.calendar.event

import android.content.Context
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import java.util.Locale

/** Entry point for callers that pass the event as an argument; the rule is [NcCalendarEvent.formatEventDates]. */
object EventDateFormatter {
    fun formatEventDates(event: NcCalendarEvent, context: Context, locale: Locale): Pair<String, String> =
        event.formatEventDates(context, locale)
}
