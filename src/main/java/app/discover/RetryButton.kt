/*
 * Renders the localized retry label as plain text with default Material text settings.
 */
package app.discover

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun RetryButton() {
    Text(text = stringResource(R.string.retry))
}
