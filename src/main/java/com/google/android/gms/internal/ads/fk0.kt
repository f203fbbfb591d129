package com.google.android.gms.internal.ads

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import imagerequest.ImageRequests

/** Compose size helper: [n] turns a dimension in dp into a font size in sp at the current density. */
object fk0 {
    @Composable
    fun n(size: Dp): TextUnit = with(LocalDensity.current) { size.toSp() }

    /** The app's Glide requests for [activity]. */
    @JvmStatic
    fun B(activity: Activity): ImageRequests = ImageRequests(activity)
}
