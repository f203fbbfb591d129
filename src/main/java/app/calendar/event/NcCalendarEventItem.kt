/*
 * Turns one NcCalendarEvent into observable title, time, location and colour fields for a
 * data-bound row; the time text is worked out once, at construction.
 */
package app.calendar.event

import android.content.Context
import androidx.databinding.ObservableField
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.thailandcalendar.chinese.R
import java.text.SimpleDateFormat
import java.util.Date
import list.holder.DetailViewModel

class NcCalendarEventItem(
    val event: NcCalendarEvent,
    val position: Int,
    val listener: Listener?,
    context: Context
) {
    /**
     * onAction comes from the inherited DetailViewModel.Listener, and this interface adds the
     * per-event click.
     */
    interface Listener : DetailViewModel.Listener {
        fun onEventClick(event: NcCalendarEvent, position: Int)
    }

    val title = ObservableField(event.title)
    val time: ObservableField<String>
    val location: ObservableField<String>
    val color: ObservableField<Int>

    init {
        val now = Date()
        val startDate = Date(event.begin)
        val endDate = Date(event.end)

        val dateString : String

        if(event.allDay == 1){
            dateString = context.resources.getString(R.string.allDay)
        } else {
            // The pattern uses the device's default locale, so an event from 14:30 to 16:00 reads
            // 2:30 PM - 4:00 PM.
            val dateFormat = SimpleDateFormat("h:mm a")
            val start = dateFormat.format(startDate)
            val end = dateFormat.format(endDate)
            val beginAsString: String
            // An event in progress shows "now" instead of its start time
            if(startDate.before(now) && endDate.after(now)){
                beginAsString = "${context.resources.getString(R.string.now)} - $end"
            }else{
                beginAsString = "$start - $end"
            }
            dateString = beginAsString
        }
        time = ObservableField(dateString)

        // Null or blank locations become an empty string, so this field never holds null.
        location = if (event.location.isNullOrBlank()) {
            ObservableField("")
        }else{
            ObservableField(event.location)
        }
        color = ObservableField(event.color)
    }
}
