/*
 * Shows the calendar settings title as Text in the theme's disabled content colour, so the heading
 * appears muted.
 */
package ui.settings

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R
import app.ui.theme.AppTheme

@Composable
fun SettingsTitleContent() {
    Text(
        text = stringResource(id = R.string.calendar_settings),
        color = AppTheme.disabledContentColor,
    )
}
