/*
 * Supplies a column-scoped slot that draws a white 48dp settings icon, labelled with the
 * notification-settings string for accessibility services.
 */
package app.festival.list

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R

/**
 * As a val, one lambda instance serves every caller, and the description string is resolved again
 * on each composition.
 */
internal val NotificationSettingsLabel: @Composable ColumnScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.Settings,
        contentDescription = stringResource(R.string.notification_settings),
        modifier = Modifier
            .size(48.dp),
        tint = Color.White,
    )
}
