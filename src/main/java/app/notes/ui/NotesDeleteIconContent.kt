/*
 * Draws the same filled close glyph as the close icon, but labelled with the notes delete string,
 * so screen readers announce a delete.
 */
package app.notes.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun NotesDeleteIconContent() {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = stringResource(R.string.notes_delete),
    )
}
