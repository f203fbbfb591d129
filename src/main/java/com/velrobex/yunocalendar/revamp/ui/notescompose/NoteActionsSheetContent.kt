/*
 * Shows a bottom sheet for the selected note, headed by its date in the full localized format and
 * offering edit and delete actions. Taps go to NoteActionsHandler, and dismissal goes to
 * NoteDeleteHandler, both built on the same view model.
 */
package com.velrobex.yunocalendar.revamp.ui.notescompose

import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import calendar.util.toLocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import uikit.NoteActionsBottomSheet
import uitext.UiText.NoteAction
import uitext.UiText.NoteActionsHeader

@Composable
fun NoteActionsSheetContent(
    notesState: State<CalendarNotes2?>,
    viewModel: NotesComposeViewModel
) {
    // Nothing is drawn while the state holds null, and reading the value here makes the sheet
    // recompose when a note is selected.
    val selectedNotes = notesState.value ?: return
    val localDate = selectedNotes.calendar.toLocalDate()
    val formattedDate = localDate.format(
        DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)
    )

    // The order of the actions sets the indices that NoteActionsHandler receives, with edit as 0
    // and delete as 1, so reordering this list changes which action runs.
    NoteActionsBottomSheet(
        header = NoteActionsHeader(title = formattedDate),
        actions = listOf(
            NoteAction(
                label = com.velrobex.thailandcalendar.chinese.R.string.common_edit
            ),
            NoteAction(
                label = com.velrobex.thailandcalendar.chinese.R.string.common_delete
            )
        ),
        onActionClick = NoteActionsHandler(viewModel),
        onDismiss = NoteDeleteHandler(viewModel)
    )
}
