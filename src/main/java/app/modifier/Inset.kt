package app.modifier

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Insets the content by [value] dp on every side. */
fun Modifier.inset(value: Float): Modifier = padding(value.dp)
