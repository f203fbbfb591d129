package com.google.android.gms.internal.ads

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.graphics.vector.ImageVector

/** Holds the "calendar data sync required" flag [d] and the close icon. */
object sn0 {
    /** True when the stored calendar data is not newer than the bundled version, so a sync is due. */
    @JvmField
    var d: Boolean = false

    @JvmStatic
    fun m(): ImageVector = Icons.Filled.Close
}
