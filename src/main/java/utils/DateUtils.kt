package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date formatting for the screens. */
object DateUtils {

    /** Formats [date] with the SimpleDateFormat [pattern] in the default locale. */
    @JvmStatic
    fun formatDate(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
