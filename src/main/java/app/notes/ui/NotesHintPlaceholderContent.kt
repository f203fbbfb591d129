/*
 * Shows the notes hint string as plain Text in the surrounding default style, the same output as
 * NotesHintTextContent.
 */
package app.notes.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

@Composable
fun NotesHintPlaceholderContent() {
    Text(text = stringResource(id = R.string.notes_hint))
}
