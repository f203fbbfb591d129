package com.google.android.gms.internal.ads

import androidx.compose.ui.graphics.Color

/** Turns an ARGB colour int (e.g. a calendar event colour) into a Compose colour. */
object hp0 {
    @JvmStatic
    fun d(argb: Int): Color = Color(argb)
}
