/*
 * Renders the retry label as Text; the RowScope receiver means it is used inside row content, such
 * as a button's.
 */
package ui.retry

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun RowScope.RetryButtonContent() {
    Text(
        text = stringResource(id = R.string.retry),
    )
}
