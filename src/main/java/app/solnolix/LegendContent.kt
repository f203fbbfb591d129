/*
 * Holds a composable lambda that emits three legend entries, pairing the holiday, leave and
 * weekend colours with their localized labels in that order; legendItem is called through the
 * alias LegendItem.
 */
package app.solnolix

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import app.solnolix.legendItem as LegendItem
import com.velrobex.thailandcalendar.chinese.R

internal val LegendContent: @Composable () -> Unit = {
    LegendItem(colorResource(R.color.long_weekend_holiday), stringResource(R.string.long_weekend_legend_holiday))
    LegendItem(colorResource(R.color.long_weekend_leave), stringResource(R.string.long_weekend_legend_leave))
    LegendItem(colorResource(R.color.long_weekend_weekends), stringResource(R.string.long_weekend_legend_weekend))
}
