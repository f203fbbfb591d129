/*
 * Builds the home screen's card widgets in Jetpack Compose: prompt dialogs, image shortcut
 * banners, sideways-scrolling sections for birthdays, calendar events, festivals and notes, a
 * quick-access icon row and small title helpers. Callers pass in plain lists, flags and click
 * lambdas. Nothing here keeps state, so every tap is reported upward and the caller decides what
 * changes. Each section takes a nullable enabled flag: null draws only a title over a spacer, true
 * draws a header row with a LazyRow of cards, and false draws nothing. Every dialog helper wraps
 * PromoDialog and every banner helper wraps ShortcutCard, inside AnimatedVisibility, so the
 * visible flag animates them in and out.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package app.festival.list

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import app.ui.BirthdayListItem
import app.ui.theme.ShortcutContentColor
import app.ui.theme.homeButtonElevation
import app.ui.theme.homeCardElevation
import uitext.UiText
import app.helpers.colorFromHex
import calendar.util.formatCalendar
import calendar.util.parseCalendar
import ui.card.CardWithContent
import ui.card.IconifyIcon
import app.calendar.AutoResizeText as AutoSizeText
import app.calendar.FontSizeRange
import java.util.Calendar
import java.util.Locale

/**
 * These are rounded-corner shapes, whatever the name says; the 16 dp one gives PromoDialog's card
 * its outline.
 */
val cardPaddingLarge = RoundedCornerShape(16.dp)
/**
 * IconifyButton uses this 12 dp shape for both its border and its clip, so the drawn outline and
 * the clipped fill share the same corners.
 */
val cardPaddingMedium = RoundedCornerShape(12.dp)
val cardPaddingSmall = RoundedCornerShape(8.dp)

/**
 * Shows the new-version prompt as a PromoDialog with a title, a question line and the platform OK
 * label on its button. onClick comes from that button and onDismiss from the close icon.
 */
@Composable
fun showNewVersionDialog(
    visible: Boolean,
    onClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // When visible turns false, the content stays composed until the exit animation ends and then
    // leaves composition; when it turns true, the content is composed again and animates in.
    AnimatedVisibility(visible = visible) {
        PromoDialog(
            title = stringResource(id = R.string.new_version_available),
            text = stringResource(id = R.string.download_new_version_question),
            buttonText = stringResource(id = android.R.string.ok),
            image = {
                IconifyIcon(
                    modifier = Modifier.size(36.dp),
                    code = "mdi:octagram-plus-outline",
                    tint = MaterialTheme.colorScheme.primary
                )
            },
            onButtonClick = onClick,
            onDismiss = onDismiss)
    }
}

/**
 * Same layout as the new-version prompt, but the title is null, so PromoDialog shows only the
 * message line beside the database icon.
 */
@Composable
fun showCalendarDataDialog(
    visible: Boolean,
    onClick: () -> Unit,
    onDismiss: () -> Unit
) {
    AnimatedVisibility(visible = visible) {
        PromoDialog(
            title = null,
            text = stringResource(id = R.string.calendar_data_new_data_available_prompt_message),
            buttonText = stringResource(id = R.string.calendar_data_download_button_text),
            image = {
                IconifyIcon(
                    modifier = Modifier.size(36.dp),
                    code = "mdi:database-alert",
                    tint = MaterialTheme.colorScheme.primary
                )
            },
            onButtonClick = onClick,
            onDismiss = onDismiss)
    }
}
/**
 * RoundedCornerShape scales corners down when they do not fit. On this 50 dp tall banner the two
 * 32 dp radii would need 64 dp of height, so each is reduced to 25 dp and both ends become fully
 * round.
 */
@Composable
fun showDiscoverShortcut(
    visible: Boolean,
    onClick: () -> Unit
) {
    AnimatedVisibility(visible = visible) {
        ShortcutCard(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .fillMaxWidth()
                .height(50.dp),
            title = stringResource(R.string.discover_shortcut_text),
            buttonShape = RoundedCornerShape(32.dp),
            painter = painterResource(R.drawable.discover_shortcut),
            tinted = false,
            onClick = onClick
        )
    }
}
/**
 * Matches showDiscoverShortcut except for the label and the drawable. The image is left untinted
 * here too.
 */
@Composable
fun showPrintShortcut(
    visible: Boolean,
    onClick: () -> Unit
) {
    AnimatedVisibility(visible = visible) {
        ShortcutCard(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .fillMaxWidth()
                .height(50.dp),
            title = stringResource(R.string.generic_print_banner_label),
            buttonShape = RoundedCornerShape(32.dp),
            painter = painterResource(R.drawable.generic_print_shortcut),
            tinted = false,
            onClick = onClick
        )
    }
}

/**
 * Turns one BirthdayListItem into a 180 dp wide CardWithContent that shows the person's name, the
 * birthday's month and day, and a countdown line.
 */
@Composable
fun BirthdayItem(
    birthdayListItem: BirthdayListItem,
    locale: Locale,
    onClick: (BirthdayListItem) -> Unit
) {
    val name = birthdayListItem.birthday.content
    // If the stored date key cannot be parsed, the card uses the current date instead of failing,
    // so a bad key shows today's month and day.
    val calendar = birthdayListItem.birthday.dateKey.parseCalendar() ?: Calendar.getInstance()
    val date = calendar.formatCalendar("MMM d", locale)
    // daysToGo is a Long, so the branches compare against 0L and 1L. For example, 0 gives the
    // today string, 1 the tomorrow string, and 12 formats the days-to-go string with 12. Every
    // other value, negative ones included, goes to that formatted branch.
    val daysToGo = when(birthdayListItem.daysToGo) {

        0L -> stringResource(id = R.string.calendar_cell_details_today)
        1L -> stringResource(id = R.string.calendar_cell_details_tomorrow)
        else -> stringResource(id = R.string.calendar_cell_details_days_to_go, birthdayListItem.daysToGo)
    }
    // The arguments are passed by position, so their order must match CardWithContent's parameter
    // list. The last three are the name, the date and the countdown, each wrapped as a dynamic
    // UiText. A tap passes the whole item back to onClick.
    CardWithContent(
        Modifier
            .width(180.dp)
            .wrapContentHeight(),
        8.dp,
        CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night)),
        MaterialTheme.shapes.small,
        CardDefaults.cardElevation(defaultElevation = homeCardElevation()),
        { onClick(birthdayListItem) },
        null,
        null,
        null,
        Icons.Filled.Cake,
        colorResource(R.color.birthday_color),
        null,
        UiText.DynamicString(name),
        UiText.DynamicString(date),
        UiText.DynamicString(daysToGo)
    )


}

/**
 * The birthday strip. When enabled, its header pairs the section title with a view-all button, and
 * a sideways-scrolling row of birthday cards sits below it.
 */
@Composable
fun BirthdaysSection(
    isFunctionEnabled: Boolean?,
    birthdayListItems: List<BirthdayListItem>,
    locale: Locale,
    onViewAllClick: () -> Unit,
    onClick: (BirthdayListItem) -> Unit
) {
    when (isFunctionEnabled) {
        // A null flag draws SectionHeader, which is only the title above a 32 dp spacer, with no
        // list and no buttons.
        null -> SectionHeader(R.string.birthdays_upcoming_home_screen_setting)
        true -> {
            Column(
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // SpaceBetween pushes the title to the start and the view-all button to the end.
                // The end padding keeps the button 8 dp from the edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(end = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SectionTitle(R.string.birthdays_upcoming_home_screen_setting)
                    // The button rests at homeButtonElevation() and drops to 0 dp while pressed,
                    // so it looks pushed flat.
                    Button(
                        onClick = onViewAllClick,
                        modifier = Modifier.wrapContentSize(),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(R.color.button_day_night),
                            contentColor = colorResource(R.color.text_secondary)
                        ),
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = homeButtonElevation(),
                            pressedElevation = 0.dp
                        )
                    ) {
                        Text(text = stringResource(id = R.string.main_activity_event_section_view_all_events), textAlign = TextAlign.End)
                    }
                }
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentPadding = PaddingValues(horizontal = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // One extra index is reserved for a trailing view-all button. With 3 birthdays
                    // the indices run 0 to 3: indices 0 to 2 are cards and index 3 is the button.
                    // An empty list still shows the lone button. Both this button and the header
                    // button call onViewAllClick.
                    items(birthdayListItems.size + 1) { index ->
                        if (index < birthdayListItems.size) {
                            BirthdayItem(
                                birthdayListItems[index],
                                locale,
                                onClick
                            )
                        } else {
                            TextButton(onClick = onViewAllClick, modifier = Modifier.fillMaxHeight()) {
                                Text(text = stringResource(id = R.string.main_activity_event_section_view_all_events), textAlign = TextAlign.Center)
                            }
                        }
                    }
                }
            }
        }

        // A disabled feature draws nothing, not even the section title.
        false -> {}
    }
}

/**
 * A 240 dp wide clickable card that holds only the event title, pinned to the top-start corner. A
 * null title shows as an empty line, and a tap passes the event back.
 */
@Composable
fun EventItem(
    ncCalendarEvent: NcCalendarEvent,
    locale: Locale,
    onClick: (NcCalendarEvent) -> Unit
) {
    Card(
        onClick = { onClick(ncCalendarEvent) },
        modifier = Modifier
            .width(240.dp)
            .wrapContentHeight(),
        shape = MaterialTheme.shapes.small,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night)),
        elevation = CardDefaults.cardElevation(defaultElevation = homeCardElevation())
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            val titleRef = createRef()
            Text(
                text = ncCalendarEvent.title.orEmpty(),
                modifier = Modifier.constrainAs(titleRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
            )
        }
    }

}


/**
 * The calendar-event strip. It has one more header button than the other sections, for event
 * source settings, and isPermissionGranted changes only the trailing item of the row.
 */
@Composable
fun UpcomingEventsSection(
    isFunctionEnabled: Boolean?,
    ncCalendarEventList: List<NcCalendarEvent>,
    locale: Locale,
    isPermissionGranted: Boolean,
    onEventSourceSettingsClick: () -> Unit,
    onViewAllClick: () -> Unit,
    onRequestCalendarPermissionClick: () -> Unit,
    onClick: (NcCalendarEvent) -> Unit
) {
    // This uses else where the other sections use false. A Boolean? can only be null, true or
    // false, so else matches false alone.
    when(isFunctionEnabled) {
        null -> SectionHeader(R.string.upcoming_events_label)
        true -> {
            Column(
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(end = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SectionTitle(R.string.upcoming_events_label)
                    Row(
                        modifier = Modifier.wrapContentSize(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The default Button content padding is 24 dp on each side, which leaves
                        // no room inside a 36 dp circle. Setting the padding to zero lets the icon
                        // center in the full circle.
                        Button(
                            onClick = onEventSourceSettingsClick,
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(36.dp),
                            shape = CircleShape,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(R.color.button_day_night),
                                contentColor = colorResource(R.color.text_secondary)
                            ),
                            elevation = ButtonDefaults.buttonElevation(
                                defaultElevation = homeButtonElevation(),
                                pressedElevation = 0.dp
                            ),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            // Inside the button, LocalContentColor.current is the button's
                            // contentColor, so the icon picks up text_secondary without naming it
                            // again.
                            IconifyIcon(
                                modifier = Modifier,
                                code = "mdi:calendar-star",
                                tint = LocalContentColor.current
                            )
                        }
                        // The view-all button puts a calendar icon before the label. It uses the
                        // same colors and elevation as the settings button, so the pair looks like
                        // one group.
                        Button(
                            onClick = onViewAllClick,
                            modifier = Modifier.wrapContentSize(),
                            shape = CircleShape,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(R.color.button_day_night),
                                contentColor = colorResource(R.color.text_secondary)
                            ),
                            elevation = ButtonDefaults.buttonElevation(
                                defaultElevation = homeButtonElevation(),
                                pressedElevation = 0.dp
                            )
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                IconifyIcon(
                                    modifier = Modifier.padding(end = 8.dp),
                                    code = "mdi:calendar-month-outline",
                                    tint = LocalContentColor.current
                                )
                                Text(text = stringResource(id = R.string.main_activity_event_section_view_all_events), textAlign = TextAlign.End)
                            }
                        }
                    }
                }

                // Events are laid out one per list element with items(list). After them comes one
                // separate trailing slot, not an index computed from size + 1.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentPadding = PaddingValues(horizontal = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    items(ncCalendarEventList) { event ->
                        EventItem(event, locale, onClick)
                    }
                    item {
                        // Without calendar permission, the trailing slot asks for access instead
                        // of linking to all events. For example, an empty list with no permission
                        // shows only the access button.
                        if (!isPermissionGranted) {
                            TextButton(onClick = onRequestCalendarPermissionClick) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    IconifyIcon(
                                        modifier = Modifier.padding(end = 8.dp),
                                        code = "mdi:calendar-month-outline",
                                        tint = LocalContentColor.current
                                    )
                                    Text(
                                        text = stringResource(id = R.string.allow_calendar_access_prompt_button_label),
                                        textAlign = TextAlign.End
                                    )
                                }
                            }
                        } else {
                            TextButton(onClick = onViewAllClick, modifier = Modifier.fillMaxHeight()) {
                                Text(text = stringResource(id = R.string.main_activity_event_section_view_all_events), textAlign = TextAlign.Center)
                            }
                        }
                    }
                }
            }
        }
        else -> {}
    }


}

/**
 * A 240 dp wide festival card that stacks four text lines: date, title, description, and a
 * right-aligned countdown. A tap returns the festival item.
 */
@Composable
fun FestivalItem(
    festDayItem: FestDayItem,
    onClick: (FestDayItem) -> Unit
) {
    Card(
        onClick = { onClick(festDayItem) },
        modifier = Modifier
            .width(240.dp)
            .wrapContentHeight(),
        shape = MaterialTheme.shapes.small,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night)),
        elevation = CardDefaults.cardElevation(defaultElevation = homeCardElevation())
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // The gaps between lines come from stacked padding. The date's 4 dp bottom plus the
            // title's 4 dp top gives 8 dp, and the title's 2 dp bottom plus the description's 2 dp
            // top gives 4 dp.
            Text(
                text = festDayItem.date,
                modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 4.dp),
                color = colorResource(R.color.text_secondary),
                fontSize = 12.sp
            )
            // A null title, description or countdown becomes an empty string. Its Text is still
            // composed and still takes one line of height.
            Text(
                text = festDayItem.title?.asString() ?: "",
                modifier = Modifier.padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 2.dp),
                color = colorResource(R.color.text_primary),
                fontSize = 14.sp
            )
            Text(
                text = festDayItem.description?.asString() ?: "",
                modifier = Modifier.padding(start = 8.dp, top = 2.dp, end = 8.dp),
                color = colorResource(R.color.text_secondary),
                fontSize = 12.sp
            )
            // fillMaxWidth together with TextAlign.End moves the countdown to the card's right
            // edge. Without the full width, the Text would only be as wide as its content and
            // would sit at the start.
            Text(
                text = festDayItem.countDown?.asString() ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
                color = colorResource(R.color.text_secondary),
                fontSize = 12.sp,
                textAlign = TextAlign.End
            )
        }
    }

}

/**
 * The festival strip, with the same null, true and false handling as the birthday section and a
 * calendar icon in its header button.
 */
@Composable
fun FestivalsSection(
    isFunctionEnabled: Boolean?,
    festDayItems: List<FestDayItem>,
    onViewAllClick: () -> Unit,
    onClick: (FestDayItem) -> Unit
) {
    when (isFunctionEnabled) {
        null -> SectionHeader(R.string.upcoming_festivals_label)
        true -> {
            Column(
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(end = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SectionTitle(R.string.upcoming_festivals_label)
                    Button(
                        onClick = onViewAllClick,
                        modifier = Modifier.wrapContentSize(),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(R.color.button_day_night),
                            contentColor = colorResource(R.color.text_secondary)
                        ),
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = homeButtonElevation(),
                            pressedElevation = 0.dp
                        )
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            IconifyIcon(
                                modifier = Modifier.padding(end = 8.dp),
                                code = "mdi:calendar-month-outline",
                                tint = LocalContentColor.current
                            )
                            Text(text = stringResource(id = R.string.main_activity_event_section_view_all_events), textAlign = TextAlign.End)
                        }
                    }
                }
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentPadding = PaddingValues(horizontal = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // This uses the same extra-index scheme as the birthdays: indices below
                    // festDayItems.size are festival cards, and the index equal to the size is the
                    // trailing view-all button.
                    items(festDayItems.size + 1) { index ->
                        if (index < festDayItems.size) {
                            FestivalItem(festDayItems[index], onClick)
                        } else {
                            TextButton(onClick = onViewAllClick, modifier = Modifier.fillMaxHeight()) {
                                Text(text = stringResource(id = R.string.main_activity_event_section_view_all_events), textAlign = TextAlign.Center)
                            }
                        }
                    }
                }
            }
        }

        // A false flag composes nothing for festivals.
        false -> {}
    }
}

/**
 * A 240 dp wide clickable card that shows the note text at the top-start. A null note shows as an
 * empty line, and a tap returns the note.
 */
@Composable
fun NoteItem(
    calendarNotes2: CalendarNotes2,
    locale: Locale,
    onClick: (CalendarNotes2) -> Unit
) {
    Card(
        onClick = { onClick(calendarNotes2) },
        modifier = Modifier
            .width(240.dp)
            .wrapContentHeight(),
        shape = MaterialTheme.shapes.small,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night)),
        elevation = CardDefaults.cardElevation(defaultElevation = homeCardElevation())
    ) {
        // The 8 dp padding inside the ConstraintLayout insets the note text from the card edges.
        // EventItem has no such padding around its title.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(8.dp)
        ) {
            val titleRef = createRef()
            Text(
                text = calendarNotes2.notes.orEmpty(),
                modifier = Modifier.constrainAs(titleRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
            )
        }
    }
}

/**
 * The notes strip, built the same way as the festival section, with the upcoming-notes title and
 * string.
 */
@Composable
fun NotesSection(
    isFunctionEnabled: Boolean?,
    calendarNotes2List: List<CalendarNotes2>,
    locale: Locale,
    onViewAllClick: () -> Unit,
    onClick: (CalendarNotes2) -> Unit
) {
    when (isFunctionEnabled) {
        null -> SectionHeader(R.string.upcoming_notes_label)
        true -> {
            Column(
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(end = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SectionTitle(R.string.upcoming_notes_label)
                    Button(
                        onClick = onViewAllClick,
                        modifier = Modifier.wrapContentSize(),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(R.color.button_day_night),
                            contentColor = colorResource(R.color.text_secondary)
                        ),
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = homeButtonElevation(),
                            pressedElevation = 0.dp
                        )
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            IconifyIcon(
                                modifier = Modifier.padding(end = 8.dp),
                                code = "mdi:calendar-month-outline",
                                tint = LocalContentColor.current
                            )
                            Text(text = stringResource(id = R.string.main_activity_event_section_view_all_events), textAlign = TextAlign.End)
                        }
                    }
                }
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentPadding = PaddingValues(horizontal = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Indices below calendarNotes2List.size are note cards, and the final index is
                    // the view-all button. With 2 notes, index 2 is the button.
                    items(calendarNotes2List.size + 1) { index ->
                        if (index < calendarNotes2List.size) {
                            NoteItem(
                                calendarNotes2List[index],
                                locale,
                                onClick
                            )
                        } else {
                            TextButton(onClick = onViewAllClick, modifier = Modifier.fillMaxHeight()) {
                                Text(text = stringResource(id = R.string.main_activity_event_section_view_all_events), textAlign = TextAlign.Center)
                            }
                        }
                    }
                }
            }
        }

        // A false flag composes nothing for notes.
        false -> {}
    }
}

/**
 * A banner that fills the given modifier's size. The painter image covers the whole area, an arrow
 * icon sits at the end, and the title fills the space between them. A tap anywhere calls onClick.
 */
@Composable
fun ShortcutCard(
    modifier: Modifier,
    title: String,
    buttonShape: Shape,
    painter: Painter,
    tinted: Boolean,
    onClick: () -> Unit
) {
    // clip comes before clickable, so the press ripple is cut to buttonShape instead of drawing as
    // a rectangle.
    ConstraintLayout(
        modifier = modifier
            .clip(buttonShape)
            .clickable { onClick() }
    ) {
        val (imageRef, iconRef, titleRef) = createRefs()
        // When tinted is true, the image is blended with half_transparent_black using ColorBurn,
        // which darkens it. When false, the filter is null and the image draws unchanged.
        val filter = if (tinted) {
            ColorFilter.tint(colorResource(R.color.half_transparent_black), BlendMode.ColorBurn)
        } else null
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .constrainAs(imageRef) {
                    // centerTo plus fillToConstraints on both axes stretches the image across the
                    // whole parent. ContentScale.Crop then scales it to cover that area and trims
                    // the overflow instead of leaving empty bands.
                    centerTo(parent)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .clip(buttonShape),
            contentScale = ContentScale.Crop,
            colorFilter = filter
        )
        // The padding comes before the size, so the 24 dp arrow sits in a 48 dp slot (12 + 24 +
        // 12) at the end, vertically centered.
        Icon(
            imageVector = Icons.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier
                .padding(12.dp)
                .size(24.dp)
                .constrainAs(iconRef) {
                    end.linkTo(parent.end)
                    centerVerticallyTo(parent)
                },
            tint = ShortcutContentColor
        )
        // The title spans from the parent's start to the arrow's start, and the 16 dp padding
        // comes inside that span. On a 360 dp banner, the arrow takes 48 dp, leaving 312 dp, and
        // the padding leaves 280 dp for the text.
        AutoSizeText(
            modifier = Modifier
                .constrainAs(titleRef) {
                    start.linkTo(parent.start)
                    end.linkTo(iconRef.start)
                    centerVerticallyTo(parent)
                    width = Dimension.fillToConstraints
                }
                .padding(16.dp),
            text = title,
            fontSizeRange = FontSizeRange(4.sp, 14.sp, 0.5.sp),
            color = ShortcutContentColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

}


/**
 * A dismissible prompt card. An image slot sits at the top-left, the text column is beside it, a
 * close icon is at the top-right, and an action button sits below the text. The caller supplies
 * the text and both callbacks.
 */
@Composable
fun PromoDialog(
    title: String?,
    text: String?,
    buttonText: String,
    image: @Composable BoxScope.() -> Unit,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    onButtonClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // backgroundColor defaults to the theme surface. It is the Card's container color, drawn under
    // the gradient layer.
    Card(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = cardPaddingLarge,
        colors = CardDefaults.cardColors(containerColor = backgroundColor)
    ) {
        // The gradient is applied before the padding, so it also covers the padded edge. It runs
        // from white into a resource color, and whatever alpha that color has lets the container
        // color show through toward the right.
        ConstraintLayout(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        listOf(Color.White, colorResource(R.color.three_quarter_transparent_white))
                    )
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
        ) {
            // The refs let the text column and the button position themselves against the image,
            // the close icon and each other, not just against the parent.
            val (imageRef, textRef, buttonRef, closeRef) = createRefs()
            Box(
                modifier = Modifier.constrainAs(imageRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
            ) {
                // The image lambda runs in BoxScope, so callers can use Box alignment modifiers on
                // what they draw. Every caller here passes a 36 dp icon.
                image()
            }
            // The column starts 8 dp after the image and ends at the close button.
            // fillToConstraints makes it exactly that wide, so long messages wrap instead of
            // running under the close icon.
            Column(
                modifier = Modifier.constrainAs(textRef) {
                    top.linkTo(parent.top)
                    start.linkTo(imageRef.end, margin = 8.dp)
                    end.linkTo(closeRef.start)
                    width = Dimension.fillToConstraints
                }
            ) {
                // A null title or text is left out entirely. An empty string is still composed as
                // a blank Text line.
                if (title != null)
                    Text(text = title, fontWeight = FontWeight.Bold)
                if (text != null)
                    Text(text = text)
            }
            // The close icon is pinned to the top-right corner and calls onDismiss.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.constrainAs(closeRef) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
            ) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
            // The button is anchored 8 dp below the text column's bottom, at the right edge. If
            // both the title and the text are null, the column has zero height and the button sits
            // 8 dp below the top.
            Button(
                onClick = onButtonClick,
                modifier = Modifier.constrainAs(buttonRef) {
                    top.linkTo(textRef.bottom, margin = 8.dp)
                    end.linkTo(parent.end)
                }
            ) {
                Text(text = buttonText)
            }
        }
    }
}
/**
 * A square icon tile with a bold, centered label below it. A tap on either the tile or the label
 * calls onClick.
 */
@Composable
fun IconifyButton(modifier: Modifier, iconifyCode: String, label: String, backgroundColor: Color, onClick: () -> Unit) {
    Column(
        modifier = modifier
            .padding(horizontal = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The size comes before the padding, so the glyph draws in a 26 dp square (50 − 2 × 12).
        // The border draws first, then the clip cuts the ripple and the surfaceVariant fill to the
        // same 12 dp corners. The backgroundColor argument is used as the icon tint.
        IconifyIcon(
            modifier = Modifier
                .size(50.dp)
                .border(1.dp, colorFromHex("be888888"), cardPaddingMedium)
                .clip(cardPaddingMedium)
                .clickable { onClick() }
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(12.dp),
            code = iconifyCode,
            tint = backgroundColor
        )
        // The label is clickable too and uses the same callback, so a tap on the full-width text
        // acts like a tap on the tile.
        Text(
            text = label,
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable { onClick() },
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

/**
 * A titled row of IconifyButtons, one for each ThemeItem. Each button takes its icon code, label
 * resource and color resource from its item.
 */
@Composable
fun QuickAccessSection(
    quickAccessList: List<ThemeItem>,
    onClick: (SettingsItem) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        SectionTitle(R.string.quick_access)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // weight(1f, true) gives every button an equal share of the row; with four entries,
            // each gets a quarter of the width. That leaves no spare space for SpaceEvenly to
            // spread. A tap reports it.type, a SettingsItem, and not the ThemeItem. An empty list
            // shows only the title.
            quickAccessList.forEach {
                IconifyButton(
                    modifier = Modifier
                        .weight(1f, true)
                        .wrapContentHeight(),
                    iconifyCode = it.iconifyCode,
                    label = stringResource(id = it.labelRes),
                    backgroundColor = colorResource(id = it.colorRes),
                    onClick = { onClick(it.type) })
            }
        }
    }
}

/**
 * title is a string resource id, looked up at composition. The text is bold, with 8 dp of padding
 * on every side.
 */
@Composable
fun SectionTitle(title: Int) {
    Text(
        text = stringResource(id = title),
        modifier = Modifier.padding(8.dp),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * The header drawn when a section's flag is null. It uses the same vertical padding as a full
 * section and reserves a fixed 32 dp below the title where the card row would go.
 */
@Composable
fun SectionHeader(
    title: Int
) {
    Column(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        SectionTitle(title = title)
        Spacer(modifier = Modifier.height(32.dp))
    }
}

/**
 * A clickable card at least 100 dp wide. The tinted icon is centered at the top and the title is
 * centered directly below it. The card wraps its content.
 */
@Composable
fun ToolCard(
    title: String,
    icon: ImageVector,
    tint: Color,
    onClick: () -> Unit
) {
    Card(
        onClick = onClick,
        modifier = Modifier.wrapContentSize(),
        shape = MaterialTheme.shapes.small,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night)),
        elevation = CardDefaults.cardElevation(defaultElevation = homeCardElevation())
    ) {
        ConstraintLayout(
            modifier = Modifier
                .wrapContentSize()
                .defaultMinSize(minWidth = 100.dp)
        ) {
            val (iconRef, titleRef) = createRefs()
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.constrainAs(iconRef) {
                    top.linkTo(parent.top)
                    centerHorizontallyTo(parent)
                },
                tint = tint
            )
            Text(
                text = title,
                modifier = Modifier.constrainAs(titleRef) {
                    top.linkTo(iconRef.bottom)
                    centerHorizontallyTo(parent)
                },
                color = colorResource(id = R.color.text_secondary)
            )
        }
    }
}

/**
 * A section title above a darkened mosque banner. Both sit in one AnimatedVisibility, so they
 * appear and disappear together.
 */
@Composable
fun ImsakShortcut(
    visible: Boolean,
    onClick: () -> Unit
) {
    AnimatedVisibility(visible = visible) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            SectionTitle(title = R.string.imsak_buka_puasa_schedule_label)
            // This is the only banner in this file that passes tinted = true. It uses the theme's
            // medium shape with 2 dp of vertical padding.
            ShortcutCard(
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 2.dp)
                    .fillMaxWidth()
                    .height(50.dp),
                title = stringResource(id = R.string.imsak_buka_puasa_schedule),
                buttonShape = MaterialTheme.shapes.medium,
                painter = painterResource(R.drawable.bg_mosque),
                tinted = true,
                onClick = onClick
            )
        }
    }
}
/**
 * A banner whose vertical spacing depends on whether the print feature is on. Otherwise it is
 * built like the other untinted shortcuts.
 */
@Composable
fun RamadanShortcut(
    visible: Boolean,
    isPrintFeatureEnabled: Boolean,
    onClick: () -> Unit
) {
    AnimatedVisibility(visible = visible) {
        ShortcutCard(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = if (isPrintFeatureEnabled) 2.dp else 8.dp)
                .fillMaxWidth()
                .height(50.dp),
            title = stringResource(id = R.string.ramadan_print_banner_label),
            buttonShape = MaterialTheme.shapes.medium,
            painter = painterResource(R.drawable.ramadan_print_shortcut),
            tinted = false,
            onClick = onClick
        )
    }
}
/**
 * A referral prompt that uses the referral text as its title and has no message line. It shares
 * the octagram icon with the new-version prompt.
 */
@Composable
fun ReferralDialog(
    visible: Boolean,
    referralText: UiText?,
    onClick: () -> Unit,
    onDismiss: () -> Unit
) {
    AnimatedVisibility(visible = visible) {
        // A null referralText becomes an empty title string. PromoDialog still composes a bold
        // Text for it, because only a null title is left out.
        PromoDialog(
            title = referralText?.asString() ?: "",
            text = null,
            buttonText = stringResource(id = R.string.referral_screen_learn_more),
            image = {
                IconifyIcon(
                    modifier = Modifier.size(36.dp),
                    code = "mdi:octagram-plus-outline",
                    tint = MaterialTheme.colorScheme.primary
                )
            },
            onButtonClick = onClick,
            onDismiss = onDismiss)
    }
}
/**
 * A prompt about notification permission. It is the only dialog here that replaces the default
 * surface color, using secondaryContainer instead.
 */
@Composable
fun NotificationPermissionDialog(
    visible: Boolean,
    onClick: () -> Unit,
    onDismiss: () -> Unit
) {
    AnimatedVisibility(visible = visible) {
        PromoDialog(
            title = stringResource(id = R.string.notification_settings),
            text = stringResource(id = R.string.notification_permission_not_granted),
            buttonText = stringResource(id = android.R.string.ok),
            image = {
                IconifyIcon(
                    modifier = Modifier.size(36.dp),
                    code = "mdi:bell-alert-outline",
                    tint = MaterialTheme.colorScheme.primary
                )
            },
            backgroundColor = MaterialTheme.colorScheme.secondaryContainer,
            onButtonClick = onClick,
            onDismiss = onDismiss,
            )
    }
}

/**
 * Shows the reminder intro prompt and also calls expandDrawer when the prompt enters composition.
 */
@Composable
fun ReminderIntroDialog(
    visible: Boolean,
    onClick: () -> Unit,
    onDismiss: () -> Unit,
    expandDrawer: () -> Unit
) {
    AnimatedVisibility(visible = visible) {
        PromoDialog(
            title = stringResource(id = R.string.reminder_dialog_intro_title),
            text = stringResource(id = R.string.reminder_dialog_intro_description),
            buttonText = stringResource(id = android.R.string.ok),
            image = {
                IconifyIcon(
                    modifier = Modifier.size(36.dp),
                    code = "mdi:text-flag",
                    tint = MaterialTheme.colorScheme.primary
                )
            },
            onButtonClick = onClick,
            onDismiss = onDismiss)
        // Opens the drawer once the intro is shown
        LaunchedEffect(key1 = true) {
            // The key is the constant true, so recomposition never restarts this effect. It runs
            // again only after the content leaves composition and comes back, when visible goes
            // false, the exit animation finishes, and visible turns true again.
            expandDrawer()
        }
    }


}
