/*
 * Supplies the almanac button label: a RowScope composable lambda that shows only the localized
 * almanac string as Text.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarcelldetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

val CellDetailsAlmanacButton: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.almanac))
}
