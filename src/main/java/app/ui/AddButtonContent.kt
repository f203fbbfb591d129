/*
 * Supplies the label for an add button as a RowScope extension, so it runs inside a button's
 * content lambda; the localized add text gets 64 dp of horizontal padding to widen the button.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun RowScope.AddButtonContent() {
    Text(
        text = stringResource(R.string.common_add),
        modifier = Modifier
            .wrapContentWidth()
            .padding(horizontal = 64.dp)
    )
}
