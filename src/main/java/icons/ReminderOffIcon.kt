package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.ui.graphics.vector.ImageVector

/** The "reminder off" icon of a note row. */
fun reminderOffIcon(): ImageVector = Icons.Filled.NotificationsOff
