package com.google.android.gms.internal.ads

import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Card colours for a given card background. */
object kg0 {
    @Composable
    fun c(backgroundColor: Color): CardColors = CardDefaults.cardColors(containerColor = backgroundColor)
}
