package calendarview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.calendar.drawCalendarRows
import app.model.CalendarCellItem

/**
 * The month grid of the home screen: the cells seven to a row (square in calendar style two, taller
 * otherwise), with the date labels the account settings turn on and the day's event icons.
 */
@Composable
fun CalendarView(
    isCalendarStyleTwo: Boolean,
    calendarCellItemList: List<CalendarCellItem>,
    calendarCellItemContent: (item: CalendarCellItem, index: Int) -> Unit,
    firstDayOfWeek: Int,
    calendarOptions: List<String>,
    showChineseOrKoreanDateLabel: Boolean,
    showHijriDateLabel: Boolean?,
    showJawaDateLabel: Boolean?,
    showHindiDateLabel: Boolean?,
    languageCode: String,
    countryFlavor: String,
    targetAudienceFlavor: String,
    showHorseRaceIcon: Boolean?,
    showFestivalImage: Boolean?,
    highlightSchoolHolidays: Boolean?,
    onLaunchedEffect: () -> Unit,
) {
    // Reported once per month shown, so the caller can load what belongs to the new month.
    LaunchedEffect(calendarCellItemList) { onLaunchedEffect() }
    drawCalendarRows(
        calendarCellItemList = calendarCellItemList,
        content = calendarCellItemContent,
        columns = 7,
        weight = if (isCalendarStyleTwo) 1f else 0.8f,
        showLunar = showChineseOrKoreanDateLabel,
        showHijri = showHijriDateLabel == true,
        showHindi = showHindiDateLabel == true,
        showEventIcons = true,
        languageCode = languageCode,
        countryFlavor = countryFlavor,
        targetAudienceFlavor = targetAudienceFlavor,
        highlightFestivals = showFestivalImage != false,
        showCopyright = true,
    )
}
