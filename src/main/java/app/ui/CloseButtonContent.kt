/*
 * Renders the close icon for a close button, tinted with CloseIconTint; the localized close string
 * serves as its content description for accessibility services.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.theme.CloseIconTint
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun CloseButtonContent() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(R.string.common_close),
        tint = CloseIconTint
    )
}
