package events

import app.data.CalendarCell
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.AccountSettingsUiState
import kotlinx.coroutines.flow.Flow

/** The cells of a month with their festivals, notes and events, for the list under the grid. */
data class MonthEventsUiModel(
    val cells: Flow<List<CalendarCell>>,
    val accountSettings: AccountSettingsUiState,
    val languageCode: String,
)
