package formatting

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats [date] with [pattern] in [locale]. */
fun formatDate(date: Date, pattern: String, locale: Locale): String = SimpleDateFormat(pattern, locale).format(date)
