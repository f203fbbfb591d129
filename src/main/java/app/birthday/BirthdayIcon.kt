package app.birthday

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.ui.graphics.vector.ImageVector

/** The birthday badge icon of a calendar cell. */
fun birthdayIcon(): ImageVector = Icons.Filled.Cake
