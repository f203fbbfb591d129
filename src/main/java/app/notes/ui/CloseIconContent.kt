/*
 * Draws the filled close icon with the common close string as its accessibility label, tinted with
 * the theme's disabled content colour so it reads as a muted control.
 */
package app.notes.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R
import app.ui.theme.AppTheme

@Composable
fun CloseIconContent() {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = stringResource(R.string.common_close),
        tint = AppTheme.disabledContentColor,
    )
}
