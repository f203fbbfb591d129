package app.helpers

import androidx.compose.ui.graphics.Color

/** Parses "AARRGGBB" or "RRGGBB" (with or without a leading '#') into a colour; six digits are opaque. */
fun colorFromHex(hex: String): Color {
    val digits = hex.removePrefix("#")
    val argb = if (digits.length == 6) "ff$digits" else digits
    return Color(argb.toLong(16))
}
