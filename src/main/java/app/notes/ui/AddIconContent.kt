/*
 * Draws the filled plus icon, with the shared add string as its accessibility label, for use
 * wherever an add action is offered.
 */
package app.notes.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun AddIconContent() {
    Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = stringResource(R.string.common_add),
    )
}
