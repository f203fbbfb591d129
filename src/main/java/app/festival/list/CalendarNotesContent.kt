/*
 * Builds the constraint-layout content for one note entry: a reminder icon, the formatted date to
 * its right, the note text under the date and a countdown under the note. The icon's shape and
 * tint come from two checks on the note: whether its reminder is on, and whether a reminder is
 * still possible, which needs reminder support and a date after latestReminderPossible.
 */
package app.festival.list

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import calendar.util.formatCalendar
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.CalendarNotes2
import icons.reminderOffIcon
import java.util.Locale

internal fun CalendarNotesContent(
    calendarNotes: CalendarNotes2,
    locale: Locale,
): @Composable ConstraintLayoutScope.() -> Unit = {
    val (iconRef, dateRef, notesRef, countdownRef) = createRefs()

    val isEnabled = calendarNotes.isReminderEnabled
    val isReminderPossible = calendarNotes.isReminderFunctionSupported
        && calendarNotes.calendar.after(calendarNotes.latestReminderPossible)

    val calendarIcon = when {
        // The bell needs both checks, so an enabled reminder whose date is not after
        // latestReminderPossible, or which lacks reminder support, shows the off icon.
        isEnabled && isReminderPossible -> Icons.Filled.Notifications
        else -> reminderOffIcon()
    }

    val iconColor = when {
        // Tint follows only isReminderPossible, so when no reminder is possible the icon is drawn
        // transparent but still takes up its space.
        isReminderPossible -> MaterialTheme.colorScheme.primary
        else -> Color.Transparent
    }

    Icon(
        imageVector = calendarIcon,
        contentDescription = null,
        modifier = Modifier.constrainAs(iconRef) {
            // Only the icon's top is linked, to the date's top, so the icon and the date share a
            // top edge.
            top.linkTo(dateRef.top)
        },
        tint = iconColor,
    )

    Text(

        text = calendarNotes.calendar.formatCalendar(
            stringResource(R.string.holiday_list_item_date_format_pattern),
            locale),
        modifier = Modifier.constrainAs(dateRef) {
            start.linkTo(iconRef.end)
        },
        color = colorResource(R.color.text_secondary),
        fontSize = 12.sp,
    )

    Text(

        text = calendarNotes.notes,
        modifier = Modifier.constrainAs(notesRef) {
            // The notes and the countdown each hang from the bottom of the item above them, which
            // stacks date, notes and countdown vertically.
            top.linkTo(dateRef.bottom)
        },
        color = colorResource(R.color.text_primary),
        fontSize = 14.sp,
    )

    val context = LocalContext.current

    val countdown = calendarNotes
        .getCountdownText(context)
    Text(
        text = countdown,
        modifier = Modifier.constrainAs(countdownRef) {
            top.linkTo(notesRef.bottom)
        },
        color = colorResource(R.color.text_secondary),
        fontSize = 12.sp,
    )
}
