/*
 * Renders calendar list entries (birthdays, device events, notes, festival days and date headers)
 * as Compose cards, and builds the birthday and event display models they read. GroupedEventList
 * walks a map from date key to items, emitting a date header and then each item through EventItem,
 * which picks the card composable for the item's variant. Each card forwards its own click, and
 * the list passes the tapped item back to the caller. Birthday.toBirthdayEvent and
 * NcCalendarEvent.toEventItem turn stored records into BirthdayEntry and EventEntry. Date keys
 * throughout use the eight-digit "yyyyMMdd" form, which both the header parser and the event
 * converter rely on.
 */
package ip

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TextSnippet
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.event.eventIcon
import app.birthday.birthdayIcon
import com.velrobex.calendar2u.data.model.NcCalendarEvent
import com.velrobex.calendardatamodel.model.birthday.Birthday
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import uitext.UiText
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import ui.card.IconCard
import ui.card.PainterCard
import ui.card.UrlCard
import androidx.compose.material3.CardColors
import androidx.compose.material3.Text
import androidx.compose.material3.MaterialTheme
import app.theme.ThemeLocaleHolder as AppThemeSettings
import app.calendar.event.EventDateFormatter
import calendar.util.clearTimeOfDay
import calendar.util.formatCalendarDefault
import calendar.util.getDayLabel
import calendar.util.parseCalendar

/**
 * Shows one birthday as an icon card, with the name as title, the localized medium-style birth
 * date as description and dayLabel as caption; currentCount is not shown here.
 */
@Composable
fun BirthdayItem(
    modifier: Modifier,
    backgroundColor: CardColors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night_darker_for_night)),
    yunoEventBirthday: BirthdayEntry,
    locale: Locale,
    onClick: () -> Unit
) {
    val birthdayIcon = birthdayIcon()
    val birthdayMainColor = colorResource(R.color.birthday_color)
    val birthdayName = UiText.Plain(yunoEventBirthday.content)
    // Built from year, month and day, which hold the original birth date, not the newYear fields,
    // so the description shows the birth date itself; LocalDate.of throws if the three values do
    // not form a real date.
    val formattedDateString = LocalDate.of(
        yunoEventBirthday.year,
        yunoEventBirthday.month,
        yunoEventBirthday.day
    ).format(
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)
    )
    val dateText = UiText.Plain(formattedDateString)

    IconCard(
        colors = backgroundColor,
        modifier = modifier,
        onClick = onClick,
        icon = birthdayIcon,
        iconTint = birthdayMainColor,
        footer = null,
        title = birthdayName,
        description = dateText,
        caption = yunoEventBirthday.dayLabel
    )

}

@Composable
fun EventItem(
    modifier: Modifier = Modifier.wrapContentHeight().fillMaxWidth(),
    yunoEvent: CalendarEventItems,
    locale: Locale,
    context: Context,
    onClick: () -> Unit
) {
    // Each variant unwraps its payload and delegates to the matching card, passing the same
    // modifier and click callback through unchanged.
    when (yunoEvent) {
        is CalendarEventItems.Birthday -> {
            BirthdayItem(
                modifier = modifier,
                yunoEventBirthday = yunoEvent.entry,
                locale = locale,
                onClick = onClick
            )
        }

        is CalendarEventItems.NormalEvent -> {
            NormalEventItem(
                modifier = modifier,
                yunoEventEvent = yunoEvent.entry,
                locale = locale,
                context = context,
                onClick = onClick
            )
        }


        is CalendarEventItems.Note -> {
            NoteItem(
                modifier = modifier,
                note = yunoEvent.note,
                context = context,
                onClick = onClick
            )
        }

        is CalendarEventItems.FestDay -> {
            FestDayCard(
                modifier = modifier,
                festDayItem = yunoEvent.festDay,
                onClick = onClick
            )
        }

        is CalendarEventItems.DateHeader -> {
            // The header key must be exactly eight digits in year, month, day order; any other
            // text makes LocalDate.parse throw DateTimeParseException.
            val parsedDate = LocalDate.parse(
                yunoEvent.key,
                DateTimeFormatter.ofPattern("yyyyMMdd")
            )
            val formatter = DateTimeFormatter.ofLocalizedDate(
                FormatStyle.FULL
            )

            // The header uses the app-wide locale from AppThemeSettings, falling back to the
            // device default, and ignores the locale parameter that the cards receive.
            val dateString = parsedDate.format(
                formatter.withLocale(AppThemeSettings.locale ?: Locale.getDefault())
            )
            ClickableLabel(
                modifier = modifier,
                labelText = UiText.Plain(dateString),
                onClick = onClick
            )
        }
    }
}

@Composable
fun NormalEventItem(
    modifier: Modifier,
    backgroundColor: CardColors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night_darker_for_night)),
    yunoEventEvent: EventEntry,
    locale: Locale,
    context: Context,
    onClick: () -> Unit
) {
    val eventIcon = eventIcon()
    // Use the event's own color when set, else the accent color
    val eventColor = yunoEventEvent.event.color
    val eventMainColor = if (eventColor != 0) {
        Color(eventColor)
    } else {
        colorResource(R.color.colorAccent)
    }

    IconCard(
        colors = backgroundColor,
        modifier = modifier,
        onClick = onClick,
        icon = eventIcon,
        iconTint = eventMainColor,
        footer = null,
        title = UiText.Plain(yunoEventEvent.event.title),
        description = yunoEventEvent.time,
        caption = UiText.Plain(
            EventDateFormatter.formatEventDates(
                event = yunoEventEvent.event,
                context = context,
                locale = locale
            ).second
        )
    )

}


@Composable
fun FestDayCard(
    modifier: Modifier,
    backgroundColor: CardColors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night_darker_for_night)),
    festDayItem: FestDayItem,
    onClick: () -> Unit
) {
    // A non-blank imageUrl is loaded remotely through UrlCard; a blank one falls back to the
    // bundled drawable in imageResId. Both branches use onClick for long clicks too.
    if (!festDayItem.imageUrl.isBlank()) {
        UrlCard(
            colors = backgroundColor,
            modifier = modifier,
            onClick = onClick,
            imageUrl = festDayItem.imageUrl,
            onLongClick = onClick,
            footer = null,
            title = festDayItem.title,
            description = festDayItem.description,
            caption = festDayItem.countDown
        )
    } else {
        PainterCard(
            colors = backgroundColor,
            modifier = modifier,
            onClick = onClick,
            painter = painterResource(festDayItem.imageResId),
            onLongClick = onClick,
            footer = null,
            title = festDayItem.title,
            description = festDayItem.description,
            caption = festDayItem.countDown
        )
    }
}

@Composable
fun ClickableLabel(
    modifier: Modifier,
    labelText: UiText,
    onClick: () -> Unit
) {
    // The 8 dp spacer is emitted as a sibling before the text, so inside the list's Column it
    // leaves a gap above each header; the modifier and click target apply to the text only.
    Spacer(Modifier.height(8.dp))
    Text(
        labelText.asString(),
        style = MaterialTheme.typography.titleMedium,
        modifier = modifier
            .clickable { onClick() }
    )
}

@Composable
fun GroupedEventList(
    map: Map<String, List<CalendarEventItems>>,
    locale: Locale,
    context: Context,
    onClick: (CalendarEventItems) -> Unit
) {
    // Column composes every header and card at once rather than lazily, so the whole map is laid
    // out in one pass.
    Column(
        modifier = Modifier.wrapContentHeight()
            .fillMaxWidth()
    ) {
        // Headers appear in the map's iteration order, since nothing here sorts them; a key with
        // an empty list still produces its header, and an empty map gives an empty column.
        map.forEach {
            val key = it.key
            val eventList = it.value

            // A DateHeader is built from the key on each composition so that a header tap reports
            // which date was tapped through the same callback as the other items.
            val dateHeaderItem = CalendarEventItems.DateHeader(key)

            EventItem(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
                    .wrapContentHeight()
                    .fillMaxWidth(),
                yunoEvent = dateHeaderItem,
                locale = locale,
                context = context,
                onClick = { onClick(dateHeaderItem) }
            )

            eventList.forEach {event ->
                EventItem(
                    modifier =Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
                        .wrapContentHeight()
                        .fillMaxWidth(),
                    yunoEvent = event,
                    locale = locale,
                    context = context,
                    onClick = { onClick(event) }
                )
            }



        }

    }
}

@Composable
fun NoteItem(
    modifier: Modifier,
    backgroundColor: CardColors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_bg_day_night_darker_for_night)),
    note: CalendarNotes2,
    context: Context,
    onClick: () -> Unit
) {
    val noteIcon = Icons.Filled.TextSnippet
    val noteMainColor = MaterialTheme.colorScheme.onSurfaceVariant
    val noteText = UiText.Plain(note.notes)
    // Difference in days between the note's date and today
    val targetDate = note.calendar
    targetDate.clearTimeOfDay()
    val targetDateInLong = targetDate.timeInMillis
    val dateNow = Calendar.getInstance()
    dateNow.clearTimeOfDay()
    val dateNowInLong = dateNow.timeInMillis
    // Both Calendars sit at the start of their day, so the difference is close to a whole number
    // of days and is rounded, e.g. three days ahead is about 259,200,000 ms, which becomes 3.
    val differenceLong = targetDateInLong - dateNowInLong
    // A day that spans a clock change is 23 or 25 hours long, e.g. 82,800,000 / 86,400,000 ≈ 0.96,
    // which rounds to 1 so the day count stays right.
    val differenceDays = Math.round(differenceLong.toDouble() / TimeUnit.DAYS.toMillis(1))

    val differenceDaysString: String
    // 0 gives today, 1 tomorrow, -1 yesterday; other positive values show the count still to go,
    // and other negative values show it negated, e.g. -5 becomes "5" days ago.
    if (differenceDays == 0L) {
        differenceDaysString = context.getString(R.string.calendar_cell_details_today)
    } else if (differenceDays > 0) {
        differenceDaysString = if (differenceDays == 1L) {
            context.getString(R.string.calendar_cell_details_tomorrow)
        } else {
            context.getString(R.string.calendar_cell_details_days_to_go, differenceDays)
        }
    } else {
        differenceDaysString = if (differenceDays == -1L) {
            context.getString(R.string.calendar_cell_details_yesterday)

        } else {
            context.getString(R.string.calendar_cell_details_days_ago, differenceDays * -1)
        }
    }

    val differenceDaysUiText = UiText.Plain(differenceDaysString)


    IconCard(
        colors = backgroundColor,
        modifier = modifier,
        onClick = onClick,
        icon = noteIcon,
        iconTint = noteMainColor,
        footer = null,
        title = noteText,
        description = null,
        caption = differenceDaysUiText
    )

}

/**
 * Builds a BirthdayEntry holding the original birth date, the same month and day moved into
 * targetCalendarYear, the age reached in that year and a day label. An unparsable dateKey falls
 * back to the current time for the Calendar fields, but the later LocalDate.parse needs a
 * "yyyyMMdd" key and throws otherwise.
 */
fun Birthday.toBirthdayEvent(context: Context, targetCalendarYear: Int): BirthdayEntry {

    val originalDateOfTheBirthday = this.dateKey.parseCalendar() ?: Calendar.getInstance()

    // The original fields must be read here, before the year is changed below, because also
    // returns the same Calendar instance and the set call mutates it.
    val bYear = originalDateOfTheBirthday.get(Calendar.YEAR)
    val bMonth = originalDateOfTheBirthday.get(Calendar.MONTH) + 1
    val bDay = originalDateOfTheBirthday.get(Calendar.DAY_OF_MONTH)

    // Setting only the year keeps the month and day; with Calendar's default lenient mode, 29
    // February moved into a non-leap year rolls over to 1 March.
    val dateOfTheBirthdayInNewYear = originalDateOfTheBirthday.also {
        it.set(Calendar.YEAR, targetCalendarYear)
    }

    val bName = this.content
    val aYear = dateOfTheBirthdayInNewYear.get(Calendar.YEAR)
    val aMonth = dateOfTheBirthdayInNewYear.get(Calendar.MONTH) + 1
    val aDay = dateOfTheBirthdayInNewYear.get(Calendar.DAY_OF_MONTH)

    val dateToGetAge = LocalDate.parse(
        this.dateKey,
        DateTimeFormatter.ofPattern("yyyyMMdd")
    )
    val actualDate = LocalDate.of(
        dateOfTheBirthdayInNewYear.get(Calendar.YEAR),
        dateOfTheBirthdayInNewYear.get(Calendar.MONTH) + 1,
        dateOfTheBirthdayInNewYear.get(Calendar.DAY_OF_MONTH)
    )

    // Period.between yields whole years completed by the birthday in the target year, e.g. a key
    // ten years before the target year gives 10.
    val daysBetween = Period.between(
        dateToGetAge,
        actualDate
    )
    val daysDiff = daysBetween.years

    // Only counts above 1 use the plural resource; 0 and 1, and negative counts when the target
    // year precedes the birth year, use the singular one.
    val currentCount =
        if (daysDiff > 1) UiText.Resource(R.string.birthday_years_old, daysDiff)
        else UiText.Resource(R.string.birthday_year_old, daysDiff)

    val dayLabel = dateOfTheBirthdayInNewYear.getDayLabel()


    return BirthdayEntry(
        content = bName,
        year = bYear,
        month = bMonth,
        day = bDay,
        newYear = aYear,
        newMonth = aMonth,
        newDay = aDay,
        currentCount = currentCount,
        dayLabel = dayLabel
    )
}

/**
 * Turns a device calendar event into an EventEntry keyed by its start day in "yyyyMMdd", the same
 * form the date headers parse, together with a time label.
 */
fun NcCalendarEvent.toEventItem(context: Context): EventEntry {
    val eventDate: String
    val eventCal = Calendar.getInstance()
    eventCal.timeInMillis = this.begin
    eventDate = eventCal.formatCalendarDefault("yyyyMMdd")

    val now = Date()
    val startDate = Date(this.begin)
    val endDate = Date(this.end)

    // allDay is compared to 1, so any other value goes down the timed path.
    val appTime = if (this.allDay == 1) {
        UiText.Resource(R.string.allDay)
    } else {
        // The pattern has no explicit locale, so SimpleDateFormat uses the device's default locale
        // and time zone, giving labels such as "9:00 AM - 10:30 AM".
        val formatter = SimpleDateFormat("h:mm a")
        val start = formatter.format(startDate)
        val end = formatter.format(endDate)

        // Both comparisons are strict, so an event whose start equals the current instant is not
        // treated as in progress and shows its start-end range instead.
        if (startDate.before(now) && endDate.after(now)) {
            UiText.Resource(R.string.now_until, end)
        } else {
            UiText.Plain(start + " - " + end)
        }

    }



    return EventEntry(eventDate, this, appTime)
}
