/*
 * Supplies the find-flight button label as a RowScope composable lambda, showing the localized
 * flight search string centred, which matters when the text wraps onto several lines.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarcelldetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.velrobex.thailandcalendar.chinese.R

val CellDetailsFindFlightButton: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.flight_search_button_find_flight),
        textAlign = TextAlign.Center
    )
}
