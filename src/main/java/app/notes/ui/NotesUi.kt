/*
 * Renders a scrollable list of calendar notes grouped under date headers, drawing each note as a
 * card. NotesListWithLazyColumn walks the ordered map of header to notes. For each group it emits
 * a pinned header and one NoteItemCard per note, then ends with a sync-time line; with no groups
 * it shows that sync line above an empty-state message. Each card lays out a day cell, a row of
 * reminder and options icons, a two-line body and a countdown line. Taps travel back up through
 * callbacks carrying the note, its group header and its index within the group; the list itself
 * holds only its scroll state.
 */
package app.notes.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.data.localdata.getWeekdayLabel
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import app.ui.theme.Shapes
import theme.defaultCardElevation
import utils.DateUtils.formatDate

/**
 * Draws the fixed-height, black-bordered box at the card's top start, showing the note's weekday
 * label above its day of month.
 */
@Composable
fun DayNoteCell(
    modifier: Modifier,
    data: CalendarNotes2,
    languageCode: String
) {
    Column(
        modifier = modifier
            .height(dimensionResource(R.dimen.notes_cell_height))
            .clip(Shapes.small)
            .background(colorResource(R.color.notes_normal))
            .border(
                dimensionResource(R.dimen.notes_cell_stroke_width),
                Color.Black,
                Shapes.small
            )
            .padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label comes from getWeekdayLabel with the day-of-week field, which
        // java.util.Calendar numbers from SUNDAY = 1 to SATURDAY = 7. It is then upper-cased in
        // the device's default locale, not in the locale of languageCode.
        val weekday = getWeekdayLabel(
            data.calendar[Calendar.DAY_OF_WEEK],
            languageCode
        ).uppercase(Locale.getDefault())

        // Day of month without zero padding, so the fifth shows as "5", not "05".
        val dayText = data.calendar[Calendar.DAY_OF_MONTH].toString()

        Text(
            text = weekday,
            color = Color.Black,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )

        Text(
            text = dayText,
            color = Color.Black,
            fontSize = 20.sp
        )
    }
}


/**
 * getCountdownText needs a Context, so it is read from LocalContext here. The text is end-aligned,
 * and NoteItemCard gives it the full card width, so it sits at the right edge.
 */
@Composable
fun CountdownText(
    modifier: Modifier,
    data: CalendarNotes2
) {
    val context = LocalContext.current
    Text(
        text = data.getCountdownText(context),
        modifier = modifier,
        fontSize = 12.sp,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.End
    )
}


/**
 * Row of icons at the card's top end. The options icon is always shown; the reminder icon appears
 * only when the note's calendar falls after the value of getLatestReminderPossible().
 */
@Composable
fun NoteHeaderRow(
    modifier: Modifier,
    data: CalendarNotes2,
    onOptionsClick: (CalendarNotes2, String, Int) -> Unit,
    header: String,
    changed: Int,
    onReminderToggled: (CalendarNotes2, String, Int, Boolean) -> Unit,
) {
    val shouldShowReminderToggle = data.calendar.after(data.getLatestReminderPossible())
    val isReminderOn = data.isReminderEnabled()
    val isFunctionSupported = data.isReminderFunctionSupported()

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End
    ) {
        // A click reports the requested new state, the inverse of isReminderOn, so with the
        // reminder on the callback receives false. Only the tint depends on isFunctionSupported;
        // the click handler is attached either way.
        if(shouldShowReminderToggle) {
            Icon(
                imageVector = reminderIcon(isReminderOn),
                contentDescription = if (isReminderOn) "NotificationsActive" else "NotificationsNone",
                modifier = Modifier
                    .padding(8.dp)
                    .clickable { onReminderToggled(data, header, changed, !isReminderOn) },
                // Greyed out when reminders are not supported for this note
                tint = if (isFunctionSupported) MaterialTheme.colorScheme.onSurface else Color(0x78787878)
            )
        }

        Icon(
            imageVector = Icons.Filled.MoreVert,
            contentDescription = "Options",
            modifier = Modifier
                .padding(8.dp)
                .clickable { onOptionsClick(data, header, changed) },
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}

/**
 * Maps the reminder state to the active bell or the empty bell icon.
 */
private fun reminderIcon(isActive: Boolean): ImageVector {
    return if (isActive) {
        Icons.Filled.NotificationsActive
    } else {
        Icons.Filled.NotificationsNone
    }
}

/**
 * Note text clipped to two lines with a trailing ellipsis. The ellipsis takes effect because
 * NoteItemCard constrains this text to a bounded width.
 */
@Composable
fun NoteBody(
    modifier: Modifier,
    data: CalendarNotes2
) {
    Text(
        text = data.getNotes(),
        modifier = modifier.padding(horizontal = 4.dp),
        color = MaterialTheme.colorScheme.onSurface,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}

/**
 * Clickable card holding one note. header and changed are not displayed; they are passed back
 * unchanged to every callback, together with the note, so the caller can locate it in the grouped
 * map.
 */
@Composable
fun NoteItemCard(
    data: CalendarNotes2,
    languageCode: String,
    header: String,
    changed: Int,
    onClick: (CalendarNotes2, String, Int) -> Unit,
    onOptionsClick: (CalendarNotes2, String, Int) -> Unit,
    onReminderToggled: (CalendarNotes2, String, Int, Boolean) -> Unit
) {
    Card(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick(data, header, changed) },
        shape = RoundedCornerShape(
            dimensionResource(R.dimen.item_card_corner_radius)
        ),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night)),
        elevation = CardDefaults.cardElevation(defaultElevation = defaultCardElevation())
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(12.dp)
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // The day cell is pinned top-start and the icon row top-end. The body starts after
                // the day cell and sits below the icon row. With fillToConstraints it stretches to
                // the parent's end, so its width is whatever space the day cell leaves.
                val (dayCell, headerRow, body) = createRefs()
                DayNoteCell(
                    modifier = Modifier.constrainAs(dayCell) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    },
                    data = data,
                    languageCode = languageCode
                )
                NoteHeaderRow(
                    modifier = Modifier.constrainAs(headerRow) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    },
                    data = data,
                    onOptionsClick = onOptionsClick,
                    header = header,
                    changed = changed,
                    onReminderToggled = onReminderToggled
                )
                NoteBody(
                    modifier = Modifier.constrainAs(body) {
                        start.linkTo(dayCell.end)
                        end.linkTo(parent.end)
                        top.linkTo(headerRow.bottom)
                        width = Dimension.fillToConstraints
                    },
                    data = data
                )
            }
            // Placed after the ConstraintLayout inside the Column, so the countdown always lies
            // below both the day cell and the body.
            CountdownText(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                data = data
            )
        }
    }
}

/**
 * Renders a centred last-synced line. syncTime goes into Date, so it is milliseconds since the
 * epoch; a value of zero or below renders nothing.
 */
@Composable
fun SyncTimestamp(syncTime: Long) {
    if(syncTime > 0) {
        // The date part uses the pattern from resources and the time part uses a fixed 12-hour
        // pattern with an am/pm marker. The two are joined with a space and inserted into the
        // data_last_sync string.
        Text(
            text = stringResource(
                R.string.data_last_sync,
                formatDate(
                    Date(syncTime),
                    stringResource(R.string.date_format_pattern)
                ) +" "+ formatDate(
                    Date(syncTime),
                    "h:mm a"
                )
            ),
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            color = colorResource(R.color.text_primary),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Main list entry point. grouped maps a header string to its notes, and LinkedHashMap iteration
 * keeps insertion order, so groups appear in the order the caller built them. changed is used here
 * only as the scroll target when grouped changes. The default lambdas let callers omit any
 * callback.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NotesListWithLazyColumn(
    modifier: Modifier = Modifier.fillMaxSize(),
    grouped: LinkedHashMap<String, ArrayList<CalendarNotes2>>,
    languageCode: String,
    onClick: (CalendarNotes2, String, Int) -> Unit = { _, _, _ -> },
    onOptionsClick: (CalendarNotes2, String, Int) -> Unit = { _, _, _ -> },
    onReminderToggled: (CalendarNotes2, String, Int, Boolean) -> Unit = { _, _, _, _ -> },
    syncTime: Long,
    onRetry: () -> Unit = {},
    changed: Int = 0
) {
    // With an empty map no LazyColumn is created, so no scroll state is kept. The sync line shows
    // above a centred info icon and message that fill the remaining space.
    if (grouped.isEmpty()) {
        Column(
            modifier = modifier
        ) {
            SyncTimestamp(syncTime = syncTime)
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Filled.Info,
                    contentDescription = null,
                    tint = colorResource(R.color.text_colorPrimary)
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.notes_empty_list),
                    color = colorResource(R.color.text_colorPrimary)
                )
            }
        }
    } else {
        // Remembered across recompositions, so the scroll position survives updates to grouped
        // while the list stays non-empty.
        val listState = rememberLazyListState()

        // The 200dp bottom content padding adds scrollable empty space after the final item.
        LazyColumn(
            state = listState,
            modifier = modifier,
            contentPadding = PaddingValues(bottom = 200.dp)
        ) {
            // Each group emits one sticky header followed by its cards, so a group of 3 notes
            // contributes 4 list items. For groups of 2 and 3 notes, the second group's header is
            // item 3 and its first card is item 4.
            grouped.forEach { (date, itemsForDate) ->
                stickyHeader {
                    StickyHeader(text = date)
                }
                // The changed value given to each card is the note's index within its own group.
                // It is neither the list-wide position nor this function's changed parameter.
                items(itemsForDate.size) { index ->
                    NoteItemCard(
                        data = itemsForDate[index],
                        languageCode = languageCode,
                        header = date,
                        changed = index,
                        onClick = { data, header, changed ->  onClick(data, header, changed) },
                        onOptionsClick = { data, header, changed ->  onOptionsClick(data, header, changed) },
                        onReminderToggled = onReminderToggled
                    )
                }
            }
            // The sync time is the last list item, after every group.
            item {
               SyncTimestamp(syncTime = syncTime)
            }
        }
        // Restore the list position whenever the grouped notes change
        LaunchedEffect(grouped.hashCode()) {
            // The effect restarts only when grouped's hash changes, and a map's hashCode follows
            // its contents, not its identity. scrollToItem counts positions across headers, cards
            // and the final sync item.
            launch {
                listState.scrollToItem(changed)
            }
        }
    }
}

/**
 * Group title that stickyHeader pins at the top while that group's cards scroll beneath it. It is
 * drawn full width on the background colour, with top and bottom padding taken from dimension
 * resources.
 */
@Composable
fun StickyHeader(
    text: String
) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(R.color.background))
            .padding(
                start = 8.dp,
                top = dimensionResource(R.dimen.sticky_header_padding_top),
                end = 8.dp,
                bottom = dimensionResource(R.dimen.sticky_header_padding_bottom)
            ),
        color = colorResource(R.color.text_colorPrimary),
        fontWeight = FontWeight.Bold
    )
}
