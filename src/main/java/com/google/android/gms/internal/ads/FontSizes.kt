package com.google.android.gms.internal.ads

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** Compose size helper: [dpToSp] turns a dimension in dp into a font size in sp at the current density. */
object FontSizes {
    @Composable
    fun dpToSp(size: Dp): TextUnit = with(LocalDensity.current) { size.toSp() }
}
