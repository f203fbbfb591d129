/*
 * Composable month-step button: a tinted arrow icon and a text label inside a TextButton. The
 * caller picks the layout direction for the row, so the arrow's side can differ from the screen's.
 * The label's own text direction always follows the screen's.
 */
package navigation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R

/** A previous/next month button: the arrow then the month label; Rtl puts the arrow after the label. */
@Composable
fun MonthNavigationButton(
    modifier: Modifier = Modifier,
    layoutDirection: LayoutDirection = LayoutDirection.Ltr,
    icon: ImageVector,
    label: String,
    contentDescription: String,
    onClick: () -> Unit,
) {
    // Read before the override below, so the label can be put back into the screen's direction.
    val ambientDirection = LocalLayoutDirection.current
    // Row places children from start to end in this direction. With Rtl the icon, which comes
    // first, sits at the right, giving "March →" for a next button. With Ltr it gives "← March".
    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        TextButton(onClick = onClick, modifier = modifier) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon and the label use the same colour resource, so the arrow matches the
                // text.
                Icon(imageVector = icon, contentDescription = contentDescription, tint = colorResource(R.color.text_colorPrimary))
                // The label itself keeps the screen's direction, only the order of arrow and label flips.
                CompositionLocalProvider(LocalLayoutDirection provides ambientDirection) {
                    Text(text = label, modifier = Modifier.padding(horizontal = 2.dp), color = colorResource(R.color.text_colorPrimary))
                }
            }
        }
    }
}
