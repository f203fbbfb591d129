/*
 * Unwraps both state holders and builds one click handler per action from the view model, then
 * hands them to HolidayScreen together with onClose.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
fun HolidayScreenContent(
    viewModel: HolidayViewModel,
    onClose: () -> Unit,
    listItems: State<HolidayUiState>,
    buttonState: State<HolidayFilterUiState>
) {
    // Arguments are positional, so their order must match HolidayScreen's parameter list.
    HolidayScreen(
        listItems.value,
        buttonState.value,
        OnHolidayClick(viewModel),
        OnPreviousYearClick(viewModel),
        OnNextYearClick(viewModel),
        OnRetryClick(viewModel),
        OnRegionFilterClick(viewModel),
        OnMonthFilterClick(viewModel),
        onClose
    )
}
