/*
 * Shows a region pair's String as plain text; its Int is not used here.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun HolidayTitleContent(regionItem: Pair<String, Int>) {
    Text(
        text = regionItem.first
    )
}
