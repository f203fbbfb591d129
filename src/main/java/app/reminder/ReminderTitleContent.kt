/*
 * Holds a composable lambda that draws the notification bell icon, with the reminder settings
 * title string as its content description.
 */
package app.reminder

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

internal val ReminderTitleContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Notifications,
        contentDescription = stringResource(R.string.reminder_settings_title),
    )
}
