/*
 * Shows the details of one calendar day as a dialog. It has a coloured header, a scrollable body
 * with the day cell, festival rows, notes, birthdays, almanac results and events, and a fixed
 * action bar at the bottom. CalendarCellDetailsDialog reads two state flows from a Hilt view model
 * and pushes the selected date into it. CalendarCellDetailsContent wraps everything in a Dialog
 * and Card. CalendarCellDetailsSheet lays out each section from plain values and callbacks, so it
 * can be rendered without the view model. Only the notes reminder toggle and the almanac request
 * go back to the view model; every other click is handed to the caller.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarcelldetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.calendar.CalendarCell
import app.model.CalendarCellItem
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import datelabel.DateLabel
import dateutils.toDateKey
import ip.BirthdayEntry as BirthdayItem
import ip.EventEntry as EventItem
import dayitemviews.BirthdayItemRow
import dayitemviews.EventItemRow
import app.festival.FestDayCard as FestDayItemRow
import theme.defaultButtonElevation
import app.notes.ui.NotesReminderSection as NotesSection
import uitext.UiText

/**
 * Connects the view model to the stateless content. It collects the day state and the almanac
 * state with lifecycle awareness, so collection pauses while the lifecycle is below STARTED. It
 * reloads the model whenever date changes. When date is null, the effect does nothing and the
 * model keeps whatever date it already had.
 */
@Composable
fun CalendarCellDetailsDialog(
    model: CalendarCellDetailsComposeViewModel = hiltViewModel(),
    showDialog: Boolean = false,
    date: String?,
    onAddFestDayItemToCalendarClick: (item: FestDayItem) -> Unit,
    onFestDayItemImageClick: (item: FestDayItem) -> Unit,
    onAddEditCalendarNotes2: (item: CalendarNotes2?) -> Unit,
    onDeleteCalendarNotes2: (item: CalendarNotes2) -> Unit,
    onReminderSettingsClick: () -> Unit,
    onBirthdayClick: (birthdayItem: BirthdayItem) -> Unit,
    onAlmanacClick: (item: String) -> Unit,
    onEventClick: (event: EventItem) -> Unit,
    onFindFlightClick: (item: String) -> Unit,
    onAddCalendarEventClick: (item: String) -> Unit,
    onRequestCalendarPermissionClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Despite the variable name, this holds the whole CalendarCellDetailsUiState that is passed
    // below as uiState.
    val festDayItem by model.uiState.collectAsStateWithLifecycle()


    // This holds the TongShengUiState that drives the almanac section, not note data.
    val notes by model.tongShengUiState.collectAsStateWithLifecycle()

    // Reset the previous day's state, then load the newly selected date
    LaunchedEffect(key1 = date) {
        // The order matters here. isDateKeySet is false while tongShengCalendarCellItem and
        // dateKey are cleared, and it turns true only after dateKey holds the new date. Anything
        // that waits on isDateKeySet therefore never sees the null or previous key as settled.
        // Clearing tongShengCalendarCellItem keeps a value set for the earlier date from carrying
        // over to the new one.
        if (date != null) {
            model.isDateKeySet.value = false
            model.tongShengCalendarCellItem.value = null
            model.dateKey.value = null
            // dateKey passes through null before the new date is written, so there are two writes
            // even when the incoming date equals the old value.
            model.dateKey.value = date
            model.isDateKeySet.value = true
        }
    }

    // Only onNotesReminderEnabledCheckChanged and onShowTongShengClick are bound to view model
    // methods. Every other callback is forwarded unchanged from this function's parameters.
    CalendarCellDetailsContent(
        showDialog = showDialog,
        uiState = festDayItem,
        tongShengUiState = notes,
        onFestDayItemClick = onAddFestDayItemToCalendarClick,
        onFestDayItemImageClick = onFestDayItemImageClick,
        onNotesClick = onAddEditCalendarNotes2,
        onNotesReminderEnabledCheckChanged = model::onNotesReminderEnabledCheckChanged,
        onReminderSettingsClick = onReminderSettingsClick,
        onDeleteNotesClick = onDeleteCalendarNotes2,
        onBirthdayClick = onBirthdayClick,
        onEventClick = onEventClick,
        onAlmanacClick = onAlmanacClick,
        onShowTongShengClick = model::onShowTongShengClick,
        onFindFlightClick = onFindFlightClick,
        onAddCalendarEventClick = onAddCalendarEventClick,
        onRequestCalendarPermissionClick = onRequestCalendarPermissionClick,
        onDismissRequest = onDismissRequest,
    )
}

/**
 * Calendar day details dialog.
 */

@Composable
fun CalendarCellDetailsContent(
    showDialog: Boolean = false,
    uiState: CalendarCellDetailsUiState,
    tongShengUiState: TongShengUiState,
    onFestDayItemClick: (item: FestDayItem) -> Unit,
    onFestDayItemImageClick: (item: FestDayItem) -> Unit,
    onNotesClick: (item: CalendarNotes2?) -> Unit,
    onNotesReminderEnabledCheckChanged: (note: CalendarNotes2, enabled: Boolean) -> Unit,
    onReminderSettingsClick: () -> Unit,
    onDeleteNotesClick: (note: CalendarNotes2) -> Unit,
    onBirthdayClick: (birthdayItem: BirthdayItem) -> Unit,
    onEventClick: (event: EventItem) -> Unit,
    onAlmanacClick: (item: String) -> Unit,
    onShowTongShengClick: (item: CalendarCellItem) -> Unit,
    onFindFlightClick: (item: String) -> Unit,
    onAddCalendarEventClick: (item: String) -> Unit,
    onRequestCalendarPermissionClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // showDialog switches between two presentations. When it is true, the platform default dialog
    // width applies and the card is limited to 400–600dp wide at full height. When it is false,
    // the platform width limit is turned off and the card fills the whole window.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = showDialog),
    ) {
        Card(
            modifier = if (showDialog) {
                Modifier
                    .widthIn(min = 400.dp, max = 600.dp)
                    .fillMaxHeight()
            } else {
                Modifier
                    .fillMaxSize()
                    .fillMaxHeight()
            },
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            // This only unpacks uiState into individual arguments. Any new field that the sheet
            // needs must be added to both the state class and this call.
            CalendarCellDetailsSheet(
                calendarCellItem = uiState.calendarCellItem,
                accountSettings = uiState.accountSettings,
                languageCode = uiState.languageCode,
                countryFlavor = uiState.countryFlavor,
                targetAudienceFlavor = uiState.targetAudienceFlavor,
                title = uiState.title,
                subtitle = uiState.subtitle,
                secondarySubtitle = uiState.secondarySubtitle,
                headerText = uiState.headerText,
                trailingText = uiState.trailingText,
                labelText = uiState.labelText,
                festDayItemList = uiState.festDayItemList,
                onFestDayItemClick = onFestDayItemClick,
                onFestDayItemImageClick = onFestDayItemImageClick,
                calendarNotes2 = uiState.calendarNotes2,
                notesText = uiState.notesText,
                onNotesClick = onNotesClick,
                notesReminderEnabled = uiState.notesReminderEnabled,
                notesReminderAvailable = uiState.notesReminderAvailable,
                notesReminderTitleText = uiState.notesReminderTitleText,
                showNotesReminder = uiState.showNotesReminder,
                notesColorRes = uiState.notesColorRes,
                notesReminderDays = uiState.notesReminderDays,
                notesReminderTimeMillis = uiState.notesReminderTimeMillis,
                onNotesReminderEnabledCheckChanged = onNotesReminderEnabledCheckChanged,
                onReminderSettingsClick = onReminderSettingsClick,
                onDeleteNotesClick = onDeleteNotesClick,
                birthdayList = uiState.birthdayList,
                onBirthdayClick = onBirthdayClick,
                eventButtonText = uiState.eventButtonText,
                eventList = uiState.eventList,
                onEventClick = onEventClick,
                onAlmanacClick = onAlmanacClick,
                tongShengUiState = tongShengUiState,
                onShowTongShengClick = onShowTongShengClick,
                onFindFlightClick = onFindFlightClick,
                isCalendarPermissionGranted = uiState.isCalendarPermissionGranted,
                onAddCalendarEventClick = onAddCalendarEventClick,
                onRequestCalendarPermissionClick = onRequestCalendarPermissionClick,
                onDismissRequest = onDismissRequest,
            )
        }
    }
}


/**
 * Builds a full-height column in three parts: the header, a body that takes all remaining height
 * and scrolls, and the bottom action bar. Because only the body is weighted and scrollable, the
 * header and action bar stay fixed while long content scrolls between them. Everything is drawn
 * from the parameters; the only local logic is how the reminder days text is built and which
 * branch of the almanac state is shown.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CalendarCellDetailsSheet(
    calendarCellItem: CalendarCellItem,
    accountSettings: AccountSettings,
    languageCode: String,
    countryFlavor: String,
    targetAudienceFlavor: String,
    title: UiText,
    subtitle: UiText?,
    secondarySubtitle: UiText?,
    headerText: UiText? = null,
    trailingText: UiText? = null,
    labelText: String? = null,
    festDayItemList: List<FestDayItem>,
    onFestDayItemClick: (item: FestDayItem) -> Unit,
    onFestDayItemImageClick: (item: FestDayItem) -> Unit,
    calendarNotes2: CalendarNotes2,
    notesText: UiText?,
    onNotesClick: (item: CalendarNotes2?) -> Unit,
    notesReminderEnabled: Boolean,
    notesReminderAvailable: Boolean,
    notesReminderTitleText: UiText,
    showNotesReminder: Boolean,
    notesColorRes: Int,
    notesReminderDays: List<Int>?,
    notesReminderTimeMillis: Long,
    onNotesReminderEnabledCheckChanged: (note: CalendarNotes2, enabled: Boolean) -> Unit,
    onReminderSettingsClick: () -> Unit,
    onDeleteNotesClick: (note: CalendarNotes2) -> Unit,
    birthdayList: List<BirthdayItem>,
    onBirthdayClick: (birthdayItem: BirthdayItem) -> Unit,
    eventButtonText: UiText,
    eventList: List<EventItem>,
    onEventClick: (event: EventItem) -> Unit,
    onAlmanacClick: (item: String) -> Unit,
    tongShengUiState: TongShengUiState,
    onShowTongShengClick: (item: CalendarCellItem) -> Unit,
    onFindFlightClick: (item: String) -> Unit,
    isCalendarPermissionGranted: Boolean,
    onAddCalendarEventClick: (item: String) -> Unit,
    onRequestCalendarPermissionClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Header: title and subtitles between a spacer and the close button
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colorScheme.primary)
        ) {
            // The close button is pinned to the top end. The Spacer has no size, so its end sits
            // at the parent's start. The title column is therefore stretched between the left edge
            // and the close button, and its text is centred in that space.
            val (closeButton, spacer, titleColumn) = createRefs()
            IconButton(
                onClick = onDismissRequest,
                modifier = Modifier.constrainAs(closeButton) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                },
            ) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
            Spacer(
                modifier = Modifier.constrainAs(spacer) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
            )
            Column(
                modifier = Modifier
                    .constrainAs(titleColumn) {
                        top.linkTo(parent.top)
                        start.linkTo(spacer.end)
                        end.linkTo(closeButton.start)
                    }
                    .padding(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title is always shown. The two subtitles appear only when they are non-null.
                Text(
                    text = title.asString(),
                    color = MaterialTheme.colorScheme.onPrimary,
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle.asString(),
                        color = MaterialTheme.colorScheme.onPrimary,
                        textAlign = TextAlign.Center,
                    )
                }
                if (secondarySubtitle != null) {
                    Text(
                        text = secondarySubtitle.asString(),
                        color = MaterialTheme.colorScheme.onPrimary,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        // weight(1f) gives this column the height that the header and action bar leave over.
        // verticalScroll comes before padding, so the horizontal padding scrolls together with the
        // content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 8.dp)
        ) {
            // The two weight(1f) spacers around the weight(2f) cell give the cell half the row
            // width, centred. aspectRatio(1f) then makes the cell square. For example, a 400dp row
            // splits into 100dp, 200dp and 100dp, so the cell is 200 by 200dp. Each display option
            // of the cell is taken from the matching AccountSettings flag.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
            ) {
                Spacer(modifier = Modifier.weight(1f))
                CalendarCell(
                    true,
                    calendarCellItem,
                    0,
                    Modifier
                        .padding(vertical = 16.dp)
                        .weight(2f)
                        .aspectRatio(1f),
                    showChineseDateLabel = accountSettings.enableCalendarChineseDateLabel,
                    showHijriDateLabel = accountSettings.enableCalendarHijriDateLabel,
                    showJawaDateLabel = accountSettings.enableCalendarJawaDateLabel,
                    showHindiDateLabel = accountSettings.enableHindiDateLabel,
                    languageCode = languageCode,
                    countryFlavor = countryFlavor,
                    targetAudienceFlavor = targetAudienceFlavor,
                    showHorseRaceIcon = accountSettings.enableCalendarHorseRaceIcon,
                    showFestivalImage = accountSettings.enableCalendarFestivalImage,
                    showSchoolHolidayHighlight = accountSettings.enableCalendarSchoolHolidayHighlight,
                )
                Spacer(modifier = Modifier.weight(1f))
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With SpaceBetween, a single child would sit at the start of the row. The 1dp
                // spacer stands in for a missing or blank label so that the trailing text stays at
                // the end.
                if (!labelText.isNullOrBlank()) {
                    DateLabel(labelText)
                } else {
                    Spacer(modifier = Modifier.size(1.dp))
                }
                // A null trailingText is shown as an empty string, which keeps the row's layout
                // unchanged.
                Text(
                    text = trailingText?.asString() ?: "",
                    modifier = Modifier.wrapContentWidth(),
                )
            }

            Spacer(modifier = Modifier.height(8.dp))
            // There is one row per festival item. Each lambda captures its own item, so clicks
            // report the item that was tapped.
            festDayItemList.forEach { item ->
                FestDayItemRow(
                    item,
                    { onFestDayItemClick(item) },
                    { onFestDayItemImageClick(item) },
                )
            }
            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(R.string.notes),
                style = MaterialTheme.typography.titleMedium,
            )
            // Selected reminder days, shown as at most three entries
            val reminderDaysText = if (notesReminderDays != null) {
                if (notesReminderDays.isEmpty()) {
                    UiText.DynamicString(stringResource(R.string.pref_reminder_days_to_remind_notes) + ": -")
                } else {
                    val daysToRemind = stringArrayResource(R.array.pref_reminder_array_days_to_remind)
                    UiText.DynamicString(
                        notesReminderDays.map { daysToRemind[it] }.joinToString(", ", limit = 3)
                    )
                }
            } else {
                UiText.StringResource(R.string.pref_reminder_summary_not_enabled)
            }
            // The arguments are positional, so their order must match NotesSection's parameters.
            // notesColorRes is resolved with colorResource here, so it must be a valid colour
            // resource id.
            NotesSection(
                calendarNotes2,
                notesText,
                showNotesReminder,
                notesReminderAvailable,
                reminderDaysText,
                colorResource(notesColorRes),
                notesReminderTimeMillis,
                notesReminderEnabled,
                onNotesReminderEnabledCheckChanged,
                onReminderSettingsClick,
                onNotesClick,
                onDeleteNotesClick,
            )
            Spacer(modifier = Modifier.height(8.dp))

            // The birthdays heading, rows and trailing spacer are all skipped when the list is
            // empty.
            if (birthdayList.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.birthdays),
                    style = MaterialTheme.typography.titleMedium,
                )
                birthdayList.forEach { birthdayItem ->
                    BirthdayItemRow(birthdayItem, { onBirthdayClick(birthdayItem) })
                }
                Spacer(modifier = Modifier.height(8.dp))
            }

            // The almanac button and the result area appear only when showTongShengButtons is
            // exactly true. Both the almanac button and the action bar buttons pass the cell's
            // date through toDateKey, so all of them report the date in the same key form.
            if (accountSettings.showTongShengButtons == true) {
                Button(
                    onClick = { onAlmanacClick(calendarCellItem.toDateKey()) },
                    modifier = Modifier
                        .padding(4.dp)
                        .wrapContentWidth()
                        .align(Alignment.CenterHorizontally),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.button_day_night),
                        contentColor = colorResource(R.color.text_primary),
                    ),
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = defaultButtonElevation(),
                        pressedElevation = 0.dp,
                    ),
                ) {
                    Text(text = stringResource(R.string.almanac))
                }
                // Error shows the state's message. Initial shows a button that asks the view model
                // to load results for this cell. Loading shows a centred spinner. Success lists
                // favourable and then unfavourable activities. Any other state renders nothing.
                when (tongShengUiState) {
                    is TongShengUiState.Error -> {
                        Text(text = tongShengUiState.message.asString())
                    }

                    TongShengUiState.Initial -> {
                        Button(
                            onClick = { onShowTongShengClick(calendarCellItem) },
                            modifier = Modifier
                                .padding(4.dp)
                                .wrapContentWidth()
                                .align(Alignment.CenterHorizontally),
                            shape = CircleShape,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(R.color.button_day_night),
                                contentColor = colorResource(R.color.text_primary),
                            ),
                            elevation = ButtonDefaults.buttonElevation(
                                defaultElevation = defaultButtonElevation(),
                                pressedElevation = 0.dp,
                            ),
                        ) {
                            Text(text = stringResource(R.string.show_tongsheng))
                        }
                    }

                    TongShengUiState.Loading -> {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
                    }

                    is TongShengUiState.Success -> {
                        Text(
                            text = stringResource(R.string.tongsheng_favourable_activities),
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        // FlowRow wraps the activity labels onto new lines when they don't fit
                        // across the width. Favourable labels use the tongsheng_yi colour, and the
                        // unfavourable list below uses tongsheng_ji.
                        FlowRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                        ) {
                            tongShengUiState.tongSheng.favourableActivities.forEach { activity ->
                                CalendarCellDetailsLabel(
                                    label = activity,
                                    color = colorResource(R.color.tongsheng_yi),
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = stringResource(R.string.tongsheng_unfavourable_activities),
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        FlowRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                        ) {
                            tongShengUiState.tongSheng.unfavourableActivities.forEach { activity ->
                                CalendarCellDetailsLabel(
                                    label = activity,
                                    color = colorResource(R.color.tongsheng_ji),
                                )
                            }
                        }
                    }

                    else -> {}
                }
                Spacer(modifier = Modifier.height(8.dp))
            }

            // The events heading and rows are drawn only when there is at least one event.
            if (eventList.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.calendar_cell_details_dialog_events_label),
                    style = MaterialTheme.typography.titleMedium,
                )
                eventList.forEach { event ->
                    EventItemRow(event, { onEventClick(event) })
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
        }

        // Bottom action bar
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 12.dp),
        ) {
            // Each button has weight(1f), so the two buttons split the bar's width equally.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(
                    onClick = { onFindFlightClick(calendarCellItem.toDateKey()) },
                    modifier = Modifier
                        .padding(4.dp)
                        .weight(1f)
                        .wrapContentHeight(),
                    shape = MaterialTheme.shapes.small,
                ) {
                    Text(text = stringResource(R.string.find_flight))
                }
                // The permission flag is read when the button is clicked. Without permission, the
                // click only requests it and no event is added. After permission is granted, the
                // button works only once isCalendarPermissionGranted in the state has become true.
                Button(
                    onClick = {
                        if (isCalendarPermissionGranted) {
                            onAddCalendarEventClick(calendarCellItem.toDateKey())
                        } else {
                            onRequestCalendarPermissionClick()
                        }
                    },
                    modifier = Modifier
                        .padding(4.dp)
                        .weight(1f)
                        .wrapContentHeight(),
                    shape = MaterialTheme.shapes.small,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary,
                    ),
                ) {
                    // The label comes from the state, so the text can differ depending on whether
                    // permission has been granted.
                    Text(text = eventButtonText.asString())
                }
            }
        }
    }
}



/**
 * Draws one coloured activity chip in white label text. The first padding is an uncoloured margin
 * between chips. The background is then drawn with 4dp rounded corners. The second padding is the
 * space inside the coloured area around the text, so each chip takes 16dp of width and 4dp of
 * height beyond its text on each axis.
 */
@Composable
internal fun CalendarCellDetailsLabel(
    label: String,
    color: Color,
) {
    Text(
        text = label,
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 2.dp)
            .wrapContentWidth()
            .background(color, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = Color.White,
        style = MaterialTheme.typography.labelMedium,
    )
}
