/*
 * Renders birthdays with Jetpack Compose: a scrolling list of dated rows and a banner that
 * features the next birthday. BirthdayList creates one BirthdayListItem per BirthdayListEntry, and
 * each item wraps a BirthdayCard. The click callbacks are passed down unchanged, so every tap
 * reports the Birthday object it was drawn from. Dates come from the birthday's dateKey string,
 * read by fixed character positions. Colours come from primaryColor and countdownColor, and a
 * birthday's isCountdown() flag chooses between them.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import java.text.DateFormatSymbols
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar
import java.util.Locale

/**
 * Draws one birthday as a rounded card whose whole surface reports the birthday to
 * onBirthdayClick. A trailing overflow button has its own handler, which passes the same birthday
 * to onMoreOptionsClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BirthdayCard(
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    birthday: Birthday,
    onBirthdayClick: (birthday: Birthday) -> Unit,
    onMoreOptionsClick: (birthday: Birthday) -> Unit
) {
    // Countdown birthdays use countdownColor, fed the system dark-theme flag. All other birthdays
    // use the primary colour resource.
    val backgroundColor = if (birthday.isCountdown()) {
        countdownColor(isSystemInDarkTheme())
    } else {
        primaryColor()
    }

    Card(
        onClick = {
            onBirthdayClick(birthday)
        },
        modifier = modifier,
        shape = RoundedCornerShape(16),
        colors = CardDefaults.cardColors(
            containerColor = backgroundColor
        )
    ) {
        // The padding has no end value, so the icon button sits flush against the card's right
        // edge while the text keeps a start inset.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 8.dp, top = 4.dp, bottom = 4.dp)
        ) {
            // The references are created together so that each constraint block can point at the
            // other composable.
            val (nameText, moreOptionsButton) = createRefs()
            Text(
                text = birthday.content,
                modifier = Modifier.constrainAs(nameText) {
                    start.linkTo(parent.start)
                    // Linking the name's end to the button's start, together with
                    // fillToConstraints below, limits the text to the space left of the icon. A
                    // long name therefore wraps instead of running under the button.
                    end.linkTo(moreOptionsButton.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                }
            )
            IconButton(
                onClick = {
                    onMoreOptionsClick(birthday)
                },
                modifier = Modifier.constrainAs(moreOptionsButton) {
                    // The button is pinned only to the end and centred vertically, so its width is
                    // its own intrinsic size and the text gets the rest.
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
            ) {
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Lays out a row with a date column of weight 1 and the card of weight 5, so the card gets five
 * sixths of the width. When the entry asks for it, a right-aligned countdown caption appears below
 * the row.
 */
@Composable
fun BirthdayListItem(
    birthdayListItem: BirthdayListEntry,
    locale: Locale,
    onBirthdayClick: (birthday: Birthday) -> Unit,
    onMoreOptionsClick: (birthday: Birthday) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = 8.dp, top = 4.dp, end = 24.dp, bottom = 4.dp
            )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This column is emitted even when showDate is false. Its weight still reserves the
            // same width, so cards without a date stay aligned with those that have one.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f)
                    .padding(end = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The two characters at offsets 4–5 are parsed as a 1-based month and shifted to a
                // 0-based index. For example, "03" gives 3 and then index 2, the locale's third
                // short month name, which is then upper-cased. A dateKey shorter than six
                // characters, or one that is not numeric there, throws. So does a month outside
                // 1–12.
                if (birthdayListItem.showDate) {
                    // Month part of the date key (yyyyMMdd)
                    @Suppress("DEPRECATION")
                    val monthText =
                        DateFormatSymbols(locale).shortMonths[Integer.parseInt(
                            birthdayListItem.birthday.dateKey.substring(
                                4, 6
                            )
                        ) - 1].uppercase(locale)
                    Text(
                        text = monthText,
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = if (birthdayListItem.birthday.isCountdown()) countdownColor(
                                isSystemInDarkTheme()
                            ) else primaryColor(),
                            fontWeight = FontWeight.Bold
                        )
                    )
                    // The day is shown as the raw two characters at offsets 6–7, so a leading zero
                    // is kept ("05" stays "05").
                    Text(
                        text = birthdayListItem.birthday.dateKey.substring(6, 8),
                        modifier = Modifier.padding(top = 0.dp),
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = if (birthdayListItem.birthday.isCountdown()) countdownColor(
                                isSystemInDarkTheme()
                            ) else primaryColor(),
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
            BirthdayCard(modifier = Modifier.wrapContentHeight().weight(5f),
                birthday = birthdayListItem.birthday,
                onBirthdayClick = onBirthdayClick,
                onMoreOptionsClick = onMoreOptionsClick)
        }
        // The caption depends on the entry's own isCountdown and daysToGo, not on the birthday's
        // isCountdown(). Its colour comes from a resource rather than countdownColor.
        if (birthdayListItem.isCountdown) {
            val style = MaterialTheme.typography.bodySmall.copy(
                color = colorResource(R.color.birthday_countdown)
            )
            val context = LocalContext.current
            Text(
                text = when (birthdayListItem.daysToGo) {
                    0L -> context.getString(R.string.calendar_cell_details_today)
                    1L -> context.getString(
                        R.string.calendar_cell_details_tomorrow
                    )
                    else -> context.getString(
                        R.string.calendar_cell_details_days_to_go, birthdayListItem.daysToGo
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 2.dp, bottom = 16.dp),
                textAlign = TextAlign.End,
                style = style
            )
        }
    }
}

/**
 * Shows the entries in a lazy column and reports, through onScrolledToBottom, when the end of the
 * list has been composed. After the list contents change, it jumps to scrollDelayIndex.
 */
@Composable
fun BirthdayList(
    birthdayListItems: List<BirthdayListEntry>,
    locale: Locale,
    onBirthdayClick: (birthday: Birthday) -> Unit,
    onMoreOptionsClick: (birthday: Birthday) -> Unit,
    scrollToBottomKey: Long,
    onScrolledToBottom: () -> Unit = {},
    scrollDelayIndex: Int = 0
) {
    val scrollState = rememberLazyListState()
    LazyColumn(
        state = scrollState,
        contentPadding = PaddingValues(vertical = 8.dp)
    ) {
        // Items are added without keys, so the lazy list tracks them by position.
        for (entry in birthdayListItems) {
            item {
                BirthdayListItem(
                    birthdayListItem = entry,
                    locale = locale,
                    onBirthdayClick = onBirthdayClick,
                    onMoreOptionsClick = onMoreOptionsClick,
                )
            }
        }
        // A lazy list composes an item only when it comes into view. This trailing empty item
        // therefore starts its effect once the end of the list is reached, or at once if every
        // entry fits on screen. The effect runs again when scrollToBottomKey or the list changes,
        // and each time the item re-enters composition after being scrolled away.
        item {
            LaunchedEffect(scrollToBottomKey, birthdayListItems) {
                onScrolledToBottom()
            }
        }
    }
    // Keying on the list's hash means that a list with equal contents keeps the current scroll
    // position. A changed list, and the first composition, jump without animation to
    // scrollDelayIndex, which is the top by default.
    LaunchedEffect(birthdayListItems.hashCode()) {
        scrollState.scrollToItem(scrollDelayIndex)
    }
}

/**
 * Emits nothing for an empty list. Otherwise only the first birthday is described in detail, and
 * the remaining ones are summarised as a count.
 */
@Composable
fun UpcomingBirthdayCard(birthdayList: List<Birthday>, locale: Locale) {
    if (birthdayList.isNotEmpty()) {
        Card(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            shape = RectangleShape,
            elevation = CardDefaults.cardElevation(defaultElevation = 16.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        Brush.horizontalGradient(
                            listOf(BirthdayCardGradientStart, BirthdayCardGradientEnd)
                        )
                    )
                    .padding(horizontal = 8.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.birthday_cake_star),
                    contentDescription = null,
                    modifier = Modifier.weight(1f).wrapContentHeight()
                )
                Column(
                    modifier = Modifier
                        .weight(3f)
                        .wrapContentHeight()
                        .padding(start = 16.dp)
                ) {
                    // Indexing at 0 is in bounds because of the isNotEmpty() guard above.
                    val firstBirthday = birthdayList[0]

                    val nextDate = getNextBirthdayCalendar(firstBirthday)
                    // "Today" compares only month and day with the current calendar and ignores
                    // the year. A null from getNextBirthdayCalendar counts as not today, so the
                    // "upcoming" heading and the formatted date are shown.
                    val today = nextDate?.let {
                        val calToday = Calendar.getInstance()
                        it.get(Calendar.MONTH) == calToday.get(Calendar.MONTH) && it.get(Calendar.DAY_OF_MONTH) == calToday.get(
                            Calendar.DAY_OF_MONTH
                        )
                    } ?: false

                    if (!today) {
                        Text(
                            text = stringResource(R.string.birthday_upcoming),
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = Color.White,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        // The date comes from getNextBirthdayLocalDate and is written in the
                        // locale's long date style, independent of the Calendar check above.
                        Text(
                            text = getNextBirthdayLocalDate(firstBirthday)
                                .format(
                                    DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
                                        .withLocale(locale)
                                ),
                            style = MaterialTheme.typography.bodyMedium.copy(color = Color.White)
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.birthday_today),
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = Color.White,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }

                    Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))

                    for (index in birthdayList.indices) {
                        // Only the first birthday is shown in detail
                        if (index < 1) {
                            val birthday = birthdayList[index]
                            Text(
                                text = birthday.content,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                            val context = LocalContext.current
                            val daysToGo = getDaysToNextBirthday(birthday)
                            // Age is the current year minus the first four characters of dateKey,
                            // and it is raised by one for countdown birthdays. For example, a
                            // stored year 30 below the current one gives 30, or 31 when
                            // isCountdown() is true.
                            val nextDateYear =
                                Integer.parseInt(birthday.dateKey.substring(0, 4))
                            val currentYear = Calendar.getInstance()[Calendar.YEAR]
                            var ageToShow = currentYear - nextDateYear
                            if (birthday.isCountdown()) {
                                ageToShow++
                            }
                            // The plural string is used only for values above 1, so both 0 and 1
                            // take the singular form. A daysToGo of 0 gives a single "years old
                            // today" sentence. Otherwise the day phrase and the age phrase are
                            // built first and then inserted into one template: 1 day and age 31,
                            // for instance, give the singular day phrase and the plural age
                            // phrase.
                            Text(
                                text = if (daysToGo == 0L) {
                                    if (ageToShow > 1) {
                                        context.getString(
                                            R.string.birthday_years_old_today,
                                            ageToShow
                                        )
                                    } else {
                                        context.getString(
                                            R.string.birthday_year_old_today,
                                            ageToShow
                                        )
                                    }
                                } else {
                                    context.getString(
                                        R.string.birthday_x_days_to_y_years_old,
                                        if (daysToGo > 1) context.getString(
                                            R.string.birthday_age_days,
                                            daysToGo
                                        ) else context.getString(
                                            R.string.birthday_age_day,
                                            daysToGo
                                        ),
                                        if (ageToShow > 1) context.getString(
                                            R.string.birthday_years_old,
                                            ageToShow
                                        ) else context.getString(
                                            R.string.birthday_year_old,
                                            ageToShow
                                        )
                                    )
                                },
                                style = MaterialTheme.typography.bodySmall.copy(color = Color.White)
                            )
                        }
                    }

                    // The summary counts everything after the first entry, so four birthdays
                    // produce "3 more".
                    if (birthdayList.size > 1) {
                        val moreBirthdayCount =
                            stringResource(
                                R.string.birthday_upcoming_more,
                                birthdayList.size - 1
                            )
                        val text = moreBirthdayCount
                        Text(
                            text = text,
                            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                            textAlign = TextAlign.End,
                            style = MaterialTheme.typography.bodySmall.copy(color = Color.White)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shared accent colour for birthdays that are not countdowns, read from a colour resource so that
 * it follows the app's resources.
 */
@Composable
fun primaryColor(): Color = colorResource(R.color.colorPrimary5)

/**
 * Returns one of two fixed colours: the first for true and the second for false. Callers in this
 * file pass isSystemInDarkTheme(), so dark theme gets the first colour.
 */
@Composable
fun countdownColor(isFiveDaysOrLess: Boolean): Color = if (isFiveDaysOrLess) {
    Color(0xFFA1A3B3)
} else {
    Color(0xFF858899)
}
