/*
 * Shows a short text on a filled, rounded chip whose colours and text style come from the current
 * Material theme.
 */
package datelabel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A short date text (e.g. the lunar date) on a rounded primary-coloured chip. */
@Composable
fun DateLabel(text: String, modifier: Modifier = Modifier) {
    // Background comes before padding, so the 8 dp by 2 dp padding sits inside the rounded primary
    // shape. onPrimary is the theme's colour for content placed on primary.
    Text(
        text = text,
        modifier = modifier
            .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.onPrimary,
        style = MaterialTheme.typography.labelMedium,
    )
}
