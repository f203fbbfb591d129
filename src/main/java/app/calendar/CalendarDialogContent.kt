package app.calendar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import app.calendar.holidayBackgroundColor as cellBackgroundColor
import app.model.CalendarCellItem
import app.theme.CalendarShapes
import com.velrobex.thailandcalendar.chinese.R

/**
 * Centers the horse image across the row: with spacer weights 1 and 1 and an image weight of 1.8,
 * the image gets 1.8/3.8 of the width, about 47%.
 */
@Composable
fun showHorse() {
    Row (
        modifier = Modifier
            .fillMaxSize()) {
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(id = R.drawable.horse),
            contentDescription = null,
            modifier = Modifier.weight(1.8f)
        )
        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
fun showCalendarCell(
    showSolar: Boolean = false,
    data: CalendarCellItem,
    modifier: Modifier,
    showLunar: Boolean = false,
    showHijri: Boolean = false,
    showHijriYear: Boolean = false,
    showHindi: Boolean = false,
    text1: String = "",
    text2: String = "",
    isHoliday: Boolean = false
) {
    // Is true only when lunar dates are shown, text1 contains "thailand" and text2 contains
    // "general". It goes to drawEventIcons, not to drawCopyright.
    val showCopyright = showLunar && text1.isNotBlank() && text1.contains("thailand") &&
        text2.isNotBlank() && text2.contains("general")

    Box (
        modifier = modifier
            .clip(CalendarShapes.cellShape)
            .background(cellBackgroundColor(isHoliday, data.date.isSchoolHoliday))
            .padding(
                dimensionResource(
                    if (showSolar) R.dimen.large_dialog_cell_calendar_cell_padding
                    else R.dimen.calendar_cell_padding
                )
            )
    ) {
        // Drawn first so that every date layer and icon sits above the image.
        showHorse()
        if (showLunar) {
            drawLunarDate(showSolar, data, false, text1, text2)
        }
        if (showHijri || showHijriYear) {
            drawHijriDate(showSolar, data, false, showHijri, showHijriYear, text1)
        }
        if (showHindi) {
            drawHindiDate(showSolar, data, false, text1)
        }

        drawEventIcons(showSolar, data, showLunar, showCopyright, showHijri, showHindi)
        // Receives only showSolar, so it does not depend on the showCopyright value computed
        // above.
        drawCopyright(showSolar)
    }
}
