package com.google.android.gms.internal.ads

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.ui.graphics.vector.ImageVector

/** Holds the personal (device calendar) events icon. */
object pm_2 {
    @JvmStatic
    fun t(): ImageVector = Icons.Filled.DateRange
}
