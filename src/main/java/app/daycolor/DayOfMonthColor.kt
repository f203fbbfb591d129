package app.daycolor

import androidx.activity.t_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.calendar.weekdayColor
import app.model.CalendarCellItem

/** Colour of a cell's day number: the Sunday colour on national and public holidays, else the weekday colour for [label]'s region. */
@Composable
fun dayOfMonthColor(item: CalendarCellItem, label: String): Color =
    if (item.date.festDays.any { it.isNationalHoliday || it.isPublicHoliday }) t_2.B() else weekdayColor(item.date.dayOfWeek, label)
