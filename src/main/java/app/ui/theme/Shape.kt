package app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

/** The app's Material shapes; cards and cells use the small one. */
val Shapes = Shapes(
    small = RoundedCornerShape(8.dp),
)
