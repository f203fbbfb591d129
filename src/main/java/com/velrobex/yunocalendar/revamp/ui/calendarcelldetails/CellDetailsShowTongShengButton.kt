/*
 * Supplies the show-tong-sheng button label as a RowScope composable lambda, showing one localized
 * string resource as Text with default styling.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarcelldetails

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

val CellDetailsShowTongShengButton: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.calendar_cell_details_show_tong_sheng))
}
