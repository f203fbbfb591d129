package com.google.android.gms.internal.ads

import androidx.compose.ui.graphics.vector.ImageVector

/** Holds the new-moon icon. */
object nk1 {
    @JvmStatic
    fun f(): ImageVector = MoonPhaseIcons.newMoon
}
