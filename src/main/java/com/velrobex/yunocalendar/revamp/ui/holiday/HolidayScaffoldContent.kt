/*
 * Wraps the holiday screen content in a Surface that applies the scaffold's inner padding and the
 * app background colour. It passes the view model, the close callback and both state holders
 * through unchanged.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.velrobex.thailandcalendar.chinese.R

/** Scaffold body of the holiday screen, padded by the scaffold's inner padding. */
@Composable
fun HolidayScaffoldContent(
    innerPadding: PaddingValues,
    viewModel: HolidayViewModel,
    onClose: () -> Unit,
    listItems: State<HolidayUiState>,
    buttonState: State<HolidayFilterUiState>
) {
    Surface(
        modifier = Modifier.padding(innerPadding),
        color = colorResource(id = R.color.background),
    ) {
        // The State holders are passed unread, so their values are read inside
        // HolidayScreenContent rather than here.
        HolidayScreenContent(
            viewModel = viewModel,
            onClose = onClose,
            listItems = listItems,
            buttonState = buttonState
        )
    }
}
