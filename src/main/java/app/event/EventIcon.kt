package app.event

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.ui.graphics.vector.ImageVector

/** The personal-event badge icon of a calendar cell. */
fun eventIcon(): ImageVector = Icons.Filled.Event
