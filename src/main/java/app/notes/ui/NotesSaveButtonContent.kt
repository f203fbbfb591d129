/*
 * Renders the notes save label as Text; the RowScope receiver limits callers to row content such
 * as a button's.
 */
package app.notes.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun RowScope.NotesSaveButtonContent() {
    Text(text = stringResource(id = R.string.notes_save))
}
