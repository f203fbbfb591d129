/*
 * Supplies a row-scoped slot that shows the tap-to-show-calendar string centred; unlike the other
 * labels in this package, it is public.
 */
package app.festival.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.velrobex.thailandcalendar.chinese.R

val TapToShowLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.tap_to_show_calendar),
        textAlign = TextAlign.Center,
    )
}
