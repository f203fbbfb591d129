package dateutils

import app.model.CalendarCellItem
import java.util.Locale

/** The cell's date as a yyyyMMdd key. */
fun CalendarCellItem.toDateKey(): String =
    String.format(Locale.US, "%04d%02d%02d", calCell.year, calCell.month, calCell.day)
