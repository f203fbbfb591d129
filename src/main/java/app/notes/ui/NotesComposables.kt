/*
 * Compose UI for one day's note: a tappable note box with a delete button, a line showing when the
 * note last synced, a reminder row, and two AlertDialogs for editing and deleting a note.
 * NotesReminderSection puts these together, with NotesItem drawn inside NotesTextBoxContainer and
 * SyncStatusText shown under it only when a note exists. The dialogs are driven by sealed
 * NotesUiState and DeleteNotesUiState values; each state decides which title, body and buttons
 * appear. No persistent state is kept here: edits and clicks leave through callbacks that take the
 * CalendarNotes2. The one exception is that NotesDialog writes the edited text into the state's
 * notes object just before confirming.
 */
package app.notes.ui

import android.view.ViewTreeObserver
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.DeleteNotesUiState
import com.velrobex.yunocalendar.revamp.ui.interactivescreens.NotesUiState
import app.calendar.util.CalendarUtils
import app.reminder.LoadingContent
import app.reminder.ThrowableContent
import uitext.UiText
import java.util.Date

/**
 * Draws nothing for 0, which is also the default. The default modifier only applies when the
 * caller passes none; NotesReminderSection passes its own so it can right-align the line.
 */
@Composable
fun SyncStatusText(
    modifier: Modifier = Modifier.wrapContentWidth().padding(4.dp),
    lastSyncTime: Long = 0L,
) {
    val context = LocalContext.current
    // A positive time is the last successful sync, a negative one marks a failed sync
    if (lastSyncTime != 0L) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (lastSyncTime > 0L) {
                // The date part uses a pattern read from resources, and the time part always uses
                // "h:mm a". The two are joined with a space, giving something like "<date> 3:05
                // PM", and passed as the format argument of data_last_sync.
                val date = Date(lastSyncTime)
                val datePattern = context.getString(R.string.date_format_pattern)
                Text(
                    text =
                        UiText.StringResource(
                            R.string.data_last_sync,
                            CalendarUtils.format(date, datePattern) + " " +
                                CalendarUtils.format(Date(lastSyncTime), "h:mm a"),
                        ).asString(),
                    color = colorResource(R.color.text_secondary),
                )
            } else if (lastSyncTime < 0L) {
                // Failure layout: an error icon, a 4dp gap, then the error text, all in
                // error_color.
                Icon(
                    imageVector = Icons.Filled.Error,
                    contentDescription = "Error",
                    tint = colorResource(R.color.error_color),
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = UiText.StringResource(R.string.data_sync_error).asString(),
                    color = colorResource(R.color.error_color),
                )
            }
        }
    }
}

/**
 * A null notesText means there is no note. In that case the box shows the hint in the outline
 * color at a fixed 48dp height and has no delete button. A note's text is shown between 48dp and
 * 256dp tall and is cut with an ellipsis beyond that. Tapping anywhere on the box and tapping
 * delete both pass the same calendarNotes2 to their callbacks.
 */
@Composable
fun NotesItem(
    notesText: UiText?,
    calendarNotes2: CalendarNotes2,
    onNotesClick: (CalendarNotes2) -> Unit,
    onDeleteNotesClick: (CalendarNotes2) -> Unit,
) {
    NotesTextBoxContainer(
        onContainerClick = { onNotesClick(calendarNotes2) },
    ) {
        // weight(1f) is available because the container gives its content a RowScope. It makes the
        // text take up the leftover width, which keeps the delete button at the end of the row.
        notesText?.let {
            Text(
                text = it.asString(),
                modifier =
                    Modifier
                        .padding(8.dp)
                        .weight(1f)
                        .heightIn(48.dp, 256.dp),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge,
            )
        } ?: Text(
            text = stringResource(R.string.notes_hint),
            modifier =
                Modifier
                    .padding(8.dp)
                    .weight(1f)
                    .height(48.dp),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodyLarge,
        )
        // Uses the same null test as the text branch above, so the delete button appears exactly
        // when a note's text is shown.
        if (notesText != null) {
            IconButton(
                onClick = { onDeleteNotesClick(calendarNotes2) },
                modifier =
                    Modifier
                        .padding(4.dp)
                        .size(16.dp),
            ) {
                Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
            }
        }
    }
}

/**
 * The 2dp rounded background and border draw their own shape. clip comes before clickable so the
 * click ripple is also kept inside the rounded corners. The content lambda gets RowScope so
 * callers can use weight.
 */
@Composable
fun NotesTextBoxContainer(
    onContainerClick: () -> Unit,
    content: @Composable (RowScope.() -> Unit)
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colorScheme.secondary, RoundedCornerShape(2.dp))
                .border(2.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(2.dp))
                .clip(RoundedCornerShape(2.dp))
                .clickable { onContainerClick() },
    ) {
        content()
    }
}

/**
 * Edits a note in a dialog whose parts follow uiState. Only Notes shows the title, the OK button
 * and the text field; Loading and Error show progress or the throwable; Closed shows no buttons or
 * body. OK and the keyboard Done action share one rule. Unchanged text calls onCancelClick.
 * Changed text is written into uiState.notes, and that same object goes to onConfirmClick. For
 * example, stored "buy milk" edited to "buy bread" leaves notes.notes as "buy bread" before the
 * callback runs.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
@Composable
fun NotesDialog(
    uiState: NotesUiState,
    onDismissRequest: () -> Unit,
    onConfirmClick: (CalendarNotes2) -> Unit,
    onCancelClick: () -> Unit,
) {
    // Seeded from the state. remember is keyed on whether notes are loaded, so a later switch from
    // Loading to Notes reseeds the text.
    val notesText =
        remember(uiState is NotesUiState.Notes) {
            // The key is only the boolean. So a new Notes value that arrives while the state is
            // already Notes keeps what the user typed instead of taking the new text. Outside
            // Notes the text starts as an empty string.
            mutableStateOf(if (uiState is NotesUiState.Notes) uiState.notes.notes else "")
        }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            if (uiState is NotesUiState.Notes) {
                TextButton(
                    onClick = {
                        val notes = uiState.notes
                        if (notesText.value == notes.notes) {
                            // Unchanged text counts as a cancel, so the confirm callback never
                            // sees a no-op edit.
                            onCancelClick()
                        } else {
                            // Mutates the object held by uiState rather than a copy, so the caller
                            // gets the same instance carrying the new text.
                            notes.notes = notesText.value
                            onConfirmClick(notes)
                        }
                    },
                ) {
                    Text(text = stringResource(android.R.string.ok))
                }
            }
        },
        dismissButton = {
            when (uiState) {
                is NotesUiState.Notes, NotesUiState.Loading -> {
                    // Notes and Loading offer Cancel. Error shows an OK button instead, and it
                    // also calls onCancelClick.
                    TextButton(onClick = onCancelClick) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }

                is NotesUiState.Error -> {
                    TextButton(onClick = onCancelClick) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                }

                // Closed draws no dismiss button; together with the other slots it leaves the
                // dialog with no buttons.
                NotesUiState.Closed -> {}
            }
        },
        title = {
            if (uiState is NotesUiState.Notes) {
                Text(
                    text = stringResource(R.string.notes),
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        },
        text = {
            val dialogVisible = remember { mutableStateOf(true) }
            val focusRequester = remember { FocusRequester() }
            val keyboardController = LocalSoftwareKeyboardController.current
            when (uiState) {
                is NotesUiState.Error -> {
                    // dialogVisible tracks whether the text field is on screen. Each branch sets
                    // it from a LaunchedEffect(true), which runs once when that branch enters
                    // composition. When the state moves to another branch, the new branch's effect
                    // resets the flag.
                    ThrowableContent(
                        Modifier.fillMaxWidth().fillMaxHeight(),
                        uiState.throwable,
                    )
                    LaunchedEffect(true) {
                        dialogVisible.value = false
                    }
                }

                NotesUiState.Closed -> {
                    LaunchedEffect(true) {
                        dialogVisible.value = false
                    }
                }

                is NotesUiState.Notes -> {
                    // The focusRequester is attached only here. That is why focus is requested
                    // further down only when dialogVisible is true, and Compose rejects
                    // requestFocus on a requester that is not attached.
                    OutlinedTextField(
                        value = notesText.value,
                        onValueChange = { notesText.value = it },
                        modifier =
                            Modifier
                                .sizeIn(minHeight = 120.dp)
                                .focusRequester(focusRequester),
                        textStyle = MaterialTheme.typography.bodyLarge,
                        placeholder = {
                            Text(text = stringResource(R.string.notes_hint))
                        },
                        keyboardActions =
                            KeyboardActions(
                                onDone = {
                                    val notes = uiState.notes
                                    if (notesText.value == notes.notes) {
                                        onCancelClick()
                                    } else {
                                        notes.notes = notesText.value
                                        onConfirmClick(notes)
                                    }
                                },
                            ),
                    )
                    // The flag turns true from an effect, which runs after this composition, so
                    // the text field already holds the focusRequester when the focus effect below
                    // reacts.
                    LaunchedEffect(true) {
                        dialogVisible.value = true
                    }
                }

                NotesUiState.Loading -> {
                    // Loading counts as not visible, so the keyboard is hidden while the notes
                    // load.
                    LoadingContent(Modifier.fillMaxWidth().fillMaxHeight())
                    LaunchedEffect(true) {
                        dialogVisible.value = false
                    }
                }
            }
            val onWindowFocusChanged: (Boolean) -> Unit = { hasWindowFocus ->
                if (hasWindowFocus && dialogVisible.value) {
                    // Focus is requested again each time the window regains focus while the text
                    // field shows, so it takes input after the window was left.
                    focusRequester.requestFocus()
                }
            }
            val view = LocalView.current
            DisposableEffect(view) {
                // The listener is added to the hosting View's ViewTreeObserver. It is removed on
                // dispose, or when LocalView changes and the effect restarts, so no stale listener
                // keeps this lambda alive.
                val listener = ViewTreeObserver.OnWindowFocusChangeListener { onWindowFocusChanged(it) }
                view.viewTreeObserver.addOnWindowFocusChangeListener(listener)
                onDispose {
                    view.viewTreeObserver.removeOnWindowFocusChangeListener(listener)
                }
            }
            LaunchedEffect(dialogVisible.value, focusRequester) {
                // Runs again every time dialogVisible flips. Becoming visible focuses the field
                // and raises the keyboard; becoming not visible hides it. A null
                // keyboardController skips both keyboard calls.
                if (dialogVisible.value) {
                    focusRequester.requestFocus()
                    keyboardController?.show()
                } else {
                    keyboardController?.hide()
                }
            }
        },
    )
}

/**
 * Shows the note box, then the sync line (only when a note exists), then the reminder row if
 * showReminderSection is true. Within that row the switch and bell icon appear only when
 * showReminderToggle is true, while the settings button is shown in every case. An 8dp spacer
 * always ends the column, whichever parts are shown.
 */
@Composable
fun NotesReminderSection(
    calendarNotes2: CalendarNotes2,
    notesText: UiText?,
    showReminderSection: Boolean,
    showReminderToggle: Boolean,
    notesReminderText: UiText,
    notesReminderTextColor: Color,
    lastSyncTime: Long,
    isReminderEnabled: Boolean,
    onNotesReminderEnabledCheckChanged: (CalendarNotes2, Boolean) -> Unit,
    onReminderSettingsClick: () -> Unit,
    onNotesClick: (CalendarNotes2) -> Unit,
    onDeleteNotesClick: (CalendarNotes2) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        NotesItem(notesText, calendarNotes2, onNotesClick, onDeleteNotesClick)
        if (notesText != null) {
            // align(Alignment.End) comes from the surrounding ColumnScope and moves the sync line
            // to the right edge. Passing this modifier replaces SyncStatusText's default.
            SyncStatusText(
                modifier =
                    Modifier
                        .wrapContentWidth()
                        .padding(4.dp)
                        .align(Alignment.End),
                lastSyncTime = lastSyncTime,
            )
        }
        if (showReminderSection) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the title and reminder text fill the width left over after the
                // switch, icons and settings button.
                Column(modifier = Modifier.weight(1f).wrapContentHeight()) {
                    Text(
                        text = stringResource(R.string.pref_reminder_notes),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = notesReminderText.asString(),
                        color = notesReminderTextColor,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                if (showReminderToggle) {
                    // The switch reports the new checked value, and the bell icon sends the
                    // opposite of isReminderEnabled. Both go through the same callback, so tapping
                    // the bell while the reminder is enabled sends false, just as turning the
                    // switch off does.
                    Switch(
                        checked = isReminderEnabled,
                        onCheckedChange = { onNotesReminderEnabledCheckChanged(calendarNotes2, it) },
                    )
                    Icon(
                        imageVector = if (isReminderEnabled) Icons.Filled.Notifications else Icons.Filled.NotificationsOff,
                        contentDescription = if (isReminderEnabled) "Notifications Enabled" else "Notifications Off",
                        modifier =
                            Modifier
                                .padding(8.dp)
                                .clickable { onNotesReminderEnabledCheckChanged(calendarNotes2, !isReminderEnabled) },
                    )
                }
                // The settings button is outside the showReminderToggle check, so reminder
                // settings can still be opened when the toggle is hidden.
                IconButton(onClick = onReminderSettingsClick) {
                    Icon(imageVector = Icons.Filled.Settings, contentDescription = null)
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Asks the user to confirm deleting a note, with the same button layout as NotesDialog. Only
 * Confirm shows the title, the question and the OK button, and OK passes the notes held in that
 * state to onConfirmClick. Error shows the throwable with an OK button that calls onCancelClick,
 * Loading shows progress with Cancel, and Closed shows nothing. Unlike NotesDialog it keeps no
 * local state and does not touch focus or the keyboard.
 */
@Composable
fun DeleteNotesDialog(
    uiState: DeleteNotesUiState,
    onDismissRequest: () -> Unit,
    onConfirmClick: (CalendarNotes2) -> Unit,
    onCancelClick: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            if (uiState is DeleteNotesUiState.Confirm) {
                // The note comes from uiState at click time, so the callback gets whatever note
                // the Confirm state currently holds.
                TextButton(onClick = { onConfirmClick(uiState.notes) }) {
                    Text(text = stringResource(android.R.string.ok))
                }
            }
        },
        dismissButton = {
            when (uiState) {
                is DeleteNotesUiState.Confirm, DeleteNotesUiState.Loading -> {
                    TextButton(onClick = onCancelClick) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }

                is DeleteNotesUiState.Error -> {
                    TextButton(onClick = onCancelClick) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                }

                DeleteNotesUiState.Closed -> {}
            }
        },
        title = {
            if (uiState is DeleteNotesUiState.Confirm) {
                Text(
                    text = stringResource(R.string.notes_delete),
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        },
        text = {
            when (uiState) {
                is DeleteNotesUiState.Error -> {
                    ThrowableContent(
                        Modifier.fillMaxWidth().fillMaxHeight(),
                        uiState.throwable,
                    )
                }

                // Closed leaves the body empty, to match the empty button slots.
                DeleteNotesUiState.Closed -> {}

                is DeleteNotesUiState.Confirm -> {
                    Text(
                        text = stringResource(R.string.are_you_sure),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }

                DeleteNotesUiState.Loading -> {
                    // Loading fills the dialog body with a progress view while the Cancel button
                    // stays available.
                    LoadingContent(Modifier.fillMaxWidth().fillMaxHeight())
                }
            }
        },
    )
}
