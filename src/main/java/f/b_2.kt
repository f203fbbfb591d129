package f

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.ui.graphics.vector.ImageVector

/** Holds the festival icon of the home screen's festival card. */
object b_2 {
    @JvmStatic
    fun i(): ImageVector = Icons.Filled.Celebration
}
