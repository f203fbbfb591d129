/*
 * Wraps the interactive screen body in a Surface that applies the scaffold's inner padding and the
 * calendar background colour. It passes alpha, the view model, the enabled flag and both UI state
 * holders straight through.
 */
package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.velrobex.thailandcalendar.chinese.R

/** Scaffold body of the interactive screen, padded by the scaffold's inner padding. */
@Composable
fun InteractiveScreenContent(
    innerPadding: PaddingValues,
    alpha: MutableState<Float>,
    viewModel: Interactive2ViewModel,
    enabled: Boolean,
    accountSettingsUiFlow: State<AccountSettingsUiState>,
    calendarMonthUiFlow: State<InteractiveUiState>
) {
    Surface(
        modifier = Modifier.padding(innerPadding),
        color = colorResource(R.color.bg_calendar)
    ) {
        // Alpha stays a MutableState, so InteractiveScreenBody receives the holder itself and can
        // read or change its value.
        InteractiveScreenBody(alpha, viewModel, enabled, accountSettingsUiFlow, calendarMonthUiFlow)
    }

}
