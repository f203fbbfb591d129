package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Shapes of the month grid. */
object CalendarShapes {
    val cellShape: Shape = RoundedCornerShape(4.dp)
}
