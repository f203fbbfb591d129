package dateformat

import android.content.Context
import com.velrobex.thailandcalendar.chinese.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats a date for notification titles with the app's date pattern. */
object DateFormatter {

    /** The date as R.string.date_format_pattern in [locale]; [withTime] adds the hour and minute (24 h or 12 h as the device is set). */
    @JvmStatic
    fun format(context: Context, date: Date, locale: Locale, withTime: Boolean): String {
        var pattern = context.getString(R.string.date_format_pattern)
        if (withTime) {
            pattern += if (android.text.format.DateFormat.is24HourFormat(context)) " HH:mm" else " h:mm a"
        }
        return SimpleDateFormat(pattern, locale).format(date)
    }
}
