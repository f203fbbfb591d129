/*
 * Shows the selected region's name as button text, coloured by theme.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import theme.DefaultTextColor
import app.ui.theme.isLightTheme as isLight

@Composable
internal fun HolidayTextButtonContent(
    buttonState: RegionFilterState
) {
    // Only a Selected state may be passed here; an Unselected value makes this cast throw
    // ClassCastException.
    with(buttonState as RegionFilterState.Selected) {
        val text = data.name.asString()
        // Light colour schemes get onSurfaceVariant and others get DefaultTextColor.
        Text(
            text = text,
            color = if (MaterialTheme.colorScheme.isLight()) MaterialTheme.colorScheme.onSurfaceVariant else DefaultTextColor
        )
    }
}
