package com.google.android.gms.internal.ads

import androidx.compose.ui.graphics.vector.ImageVector

/** Holds the third-quarter moon icon. */
object e4_2 {
    @JvmStatic
    fun e(): ImageVector = MoonPhaseIcons.thirdQuarter
}
