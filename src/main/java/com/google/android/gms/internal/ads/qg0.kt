package com.google.android.gms.internal.ads

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.ui.graphics.vector.ImageVector

/** Holds the "reminder on" icon. */
object qg0 {
    @JvmStatic
    fun e(): ImageVector = Icons.Filled.Notifications
}
