package app.theme

import androidx.compose.ui.graphics.Color

/** Tint of the close icon. */
val CloseIconTint = Color.Gray
