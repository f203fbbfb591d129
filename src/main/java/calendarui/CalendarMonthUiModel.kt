package calendarui

import app.model.CalendarCellItem
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.AccountSettingsUiState
import uitext.UiText

/** A month grid ready to draw: its display settings, grid size, cells, weekday labels and extra list items. */
data class CalendarMonthUiModel(
    val accountSettings: AccountSettingsUiState,
    val columns: Int,
    val rows: Int,
    val languageCode: String,
    val isMalaysia: Boolean,
    val cells: List<CalendarCellItem>,
    val dayLabels: List<String>,
    val items: List<*>,
    val copyright: UiText,
)
