package app.util

import app.model.CalendarCellItem
import java.util.Calendar

/** Rules of the month grid's cells. */
object CalendarCellRules {
    /** True when the cell is today's date (its month is 1-based). */
    @JvmStatic
    fun isHighlighted(item: CalendarCellItem): Boolean {
        val date = item.calCell ?: return false
        val today = Calendar.getInstance()
        return date.year == today.get(Calendar.YEAR) &&
            date.month == today.get(Calendar.MONTH) + 1 &&
            date.day == today.get(Calendar.DAY_OF_MONTH)
    }
}
