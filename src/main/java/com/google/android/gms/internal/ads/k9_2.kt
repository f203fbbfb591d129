package com.google.android.gms.internal.ads

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.ui.graphics.vector.ImageVector

/** Holds the add icon. */
object k9_2 {
    @JvmStatic
    fun c(): ImageVector = Icons.Filled.Add
}
