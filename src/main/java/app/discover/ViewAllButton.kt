/*
 * Renders the localized view-all label as bold, centered 14sp text in the selector blue color
 * resource. It takes no parameters, so any click handling or sizing has to come from the layout
 * that wraps it.
 */
package app.discover

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.velrobex.thailandcalendar.chinese.R
import androidx.compose.ui.text.font.FontWeight

@Composable
fun ViewAllButton() {
    Text(
        text = stringResource(R.string.view_all),
        color = colorResource(R.color.selector_blue_text),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}
