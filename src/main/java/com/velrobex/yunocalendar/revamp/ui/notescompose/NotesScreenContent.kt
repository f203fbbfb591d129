/*
 * Wraps the notes screen body in a Surface that applies the scaffold's inner padding and the app
 * background color, and passes every other argument on to NotesScreenBody unchanged.
 */
package com.velrobex.yunocalendar.revamp.ui.notescompose

import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.thailandcalendar.chinese.R
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import notesstate.NotesDialogState

/**
 * The State parameters are never read here, only handed on, so any recomposition they trigger
 * happens in the body rather than in this wrapper.
 */
@Composable
fun NotesScreenContent(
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
    innerPadding: PaddingValues
) {
    // Only the inner padding is applied to the Surface; the caller's modifier is not used at this
    // level and goes to NotesScreenBody instead.
    Surface(
        modifier = Modifier.padding(innerPadding),
        color = colorResource(id = R.color.background)
    ) {
        NotesScreenBody(
            viewModel = viewModel,
            onEditClick = onEditClick,
            onDeleteClick = onDeleteClick,
            topBarHeight = topBarHeight,
            pageState = pageState,
            eventState = eventState,
            uiState = uiState,
            modifier = modifier,
            selectedIndex = selectedIndex,
            isDeleting = isDeleting,
            calendarNotesState = calendarNotesState
        )
    }
}
