package app.data

import app.model.CalendarCellItem
import com.velrobex.yunocalendar.model.Region
import java.util.Calendar

/** The details of one selected day: its date, its grid cell item, the region shown and its events. */
data class CalendarCellData(
    val calendar: Calendar,
    val cellItem: CalendarCellItem?,
    val region: Region,
    val events: List<CalendarEvent>,
)
