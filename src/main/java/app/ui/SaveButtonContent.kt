/*
 * Labels the save button with add or save text depending on isNew; while the name is blank the
 * text keeps the given color, otherwise it switches to SaveButtonTextColor.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun RowScope.SaveButtonContent(
    isNew: Boolean,
    color: Color,
    nameState: MutableState<String>
) {
    Text(
        text = stringResource(if (isNew) R.string.common_add else R.string.common_save),
        color = if (nameState.value.isBlank()) {
            color
        } else {
            SaveButtonTextColor
        }
    )
}
