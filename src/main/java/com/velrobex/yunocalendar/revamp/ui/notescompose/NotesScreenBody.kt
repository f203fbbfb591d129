/*
 * Draws the notes screen from state passed in by the caller and sends user actions back to the
 * view model or the two callbacks. The page state chooses between loading content, error content
 * or the grouped list, with a spinner on top while a delete runs. Only one of the actions sheet
 * and the edit dialog is composed at a time, depending on the dialog's visibility. One-off events
 * appear as toasts and are then reset.
 */
package com.velrobex.yunocalendar.revamp.ui.notescompose

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.notes.ui.NotesListWithLazyColumn
import app.reminder.LoadingContent
import app.reminder.ThrowableContent
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import notesstate.NotesDialogState

/**
 * The notes list below the top bar, the actions sheet of the selected note, the edit dialog and a
 * spinner while a note is deleted. A tap on a note selects it and calls [onEditClick]; the edit
 * dialog's delete button calls [onDeleteClick].
 */
@Composable
fun NotesScreenBody(
    viewModel: NotesComposeViewModel,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    topBarHeight: Int,
    pageState: State<NotesPageState>,
    eventState: State<NotesEventState>,
    uiState: State<NotesDialogState>,
    modifier: Modifier,
    selectedIndex: MutableState<Int>,
    isDeleting: State<Boolean>,
    calendarNotesState: State<CalendarNotes2?>,
) {
    val context = LocalContext.current
    // topBarHeight is a count of dp, used as top padding so the list starts below the bar.
    Box(modifier = modifier.fillMaxSize().padding(top = topBarHeight.dp)) {
        when (val page = pageState.value) {
            // Loading, Error and Loaded cover every NotesPageState, so the when draws exactly one
            // of them.
            NotesPageState.Loading -> LoadingContent(Modifier.fillMaxSize())
            is NotesPageState.Error -> ThrowableContent(Modifier.fillMaxSize(), page.throwable)
            is NotesPageState.Loaded -> NotesListWithLazyColumn(
                grouped = page.grouped,
                languageCode = page.languageCode,
                onClick = { notes, _, index ->
                    selectedIndex.value = index
                    viewModel.selectNotes(notes)
                    onEditClick()
                },
                onOptionsClick = { notes, _, index ->
                    selectedIndex.value = index
                    viewModel.selectNotes(notes)
                },
                onReminderToggled = ReminderToggleHandler(viewModel),
                syncTime = page.syncTime,
                onRetry = { viewModel.loadNotes() },
                changed = selectedIndex.value,
            )
        }
        // Drawn in the same Box after the list, so it sits centered over it while isDeleting is
        // true.
        if (isDeleting.value) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }

    val dialog = uiState.value
    // Composed only while the edit dialog is hidden. The sheet reads the selected note state
    // itself.
    if (!dialog.isVisible) NoteActionsSheetContent(notesState = calendarNotesState, viewModel = viewModel)

    if (dialog.isVisible) {
        // Dismissing closes the dialog and clears the selection without saving.
        AlertDialog(
            onDismissRequest = { viewModel.closeEditDialog() },
            title = { Text(stringResource(R.string.notes)) },
            text = {
                OutlinedTextField(
                    value = dialog.text,
                    onValueChange = { viewModel.onEditTextChanged(it) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.notes_hint)) },
                )
            },
            confirmButton = {
                TextButton(onClick = { viewModel.saveNotes() }) {
                    // saveNotes closes the dialog itself before saving in the background.
                    Text(stringResource(R.string.notes_save))
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    onDeleteClick()
                    viewModel.closeEditDialog()
                }) {
                    // onDeleteClick runs before closeEditDialog clears the selection, so it can
                    // still read the selected note synchronously.
                    Text(stringResource(R.string.notes_delete))
                }
            },
        )
    }

    val event = eventState.value
    // Keyed on the event, so this reruns when it changes. After the toast, onEventShown sets Idle,
    // and the rerun for Idle does nothing.
    LaunchedEffect(event) {
        if (event is NotesEventState.Message) {
            // messageId is a string resource id, passed to the Toast overload that takes a
            // resource id.
            Toast.makeText(context, event.messageId, Toast.LENGTH_SHORT).show()
            viewModel.onEventShown()
        }
    }
}
