/*
 * Shows the reminder settings label as a single Text in the theme's disabled content color.
 */
package app.reminder2

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.theme.AppTheme
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun ReminderSettingsContent() {
    Text(
        text = stringResource(R.string.reminder_settings),
        color = AppTheme.disabledContentColor,
    )
}
