package app.moon

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brightness2
import androidx.compose.ui.graphics.vector.ImageVector

/** The generic moon icon, for a moon phase without its own icon. */
fun moonIcon(): ImageVector = Icons.Filled.Brightness2
