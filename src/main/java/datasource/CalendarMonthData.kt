package datasource

import app.model.CalendarCellItem
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.AccountSettingsUiState

/** A loaded month (1-12): its grid cells, weekday labels, device events by date key and display settings. */
data class CalendarMonthData(
    val year: Int,
    val month: Int,
    val cells: List<CalendarCellItem>,
    val dayLabels: List<String>,
    val eventsByDate: Map<String, List<NcCalendarEvent>>,
    val accountSettings: AccountSettingsUiState,
    val region: Region,
)
