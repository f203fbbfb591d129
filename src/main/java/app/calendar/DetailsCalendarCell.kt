/*
 * Picks the drawer for the day details cell from nullable display settings. Each setting counts as
 * on only when it is exactly true, so null means off. The horse-race setting is checked first.
 * Festival images apply only on single or double festive days. Every other case goes to the plain
 * drawCalendarCell overload, which is the one that receives the Jawa and school-holiday flags.
 */
package app.calendar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.model.CalendarCellItem
import com.velrobex.calendardatamodel.model.CalCell

/** The day's cell drawn large for the day details sheet, following the account's display settings. */
@Composable
fun CalendarCell(
    isLargeDialog: Boolean,
    calendarCellItem: CalendarCellItem,
    index: Int,
    modifier: Modifier = Modifier,
    showChineseDateLabel: Boolean?,
    showHijriDateLabel: Boolean?,
    showJawaDateLabel: Boolean?,
    showHindiDateLabel: Boolean?,
    languageCode: String,
    countryFlavor: String,
    targetAudienceFlavor: String,
    showHorseRaceIcon: Boolean?,
    showFestivalImage: Boolean?,
    showSchoolHolidayHighlight: Boolean?,
) {
    val type = calendarCellItem.calCell.type
    // Only these two view types count as festive. Any other type falls through to the plain cell,
    // even with showFestivalImage on.
    val isFestive = type == CalCell.VIEW_TYPE_SINGLE_FESTIVE_DAY || type == CalCell.VIEW_TYPE_DOUBLE_FESTIVE_DAY
    when {
        // This branch comes first, so with the horse-race setting on, festival images are never
        // drawn, even on festive days. Its showSolar argument receives isLargeDialog.
        showHorseRaceIcon == true -> showCalendarCell(
            showSolar = isLargeDialog,
            data = calendarCellItem,
            modifier = modifier,
            showLunar = showChineseDateLabel == true,
            showHijri = showHijriDateLabel == true,
            showHijriYear = showJawaDateLabel == true,
            showHindi = showHindiDateLabel == true,
            text1 = countryFlavor,
            text2 = targetAudienceFlavor,
            isHoliday = showSchoolHolidayHighlight == true,
        )

        // Festival images replace the plain cell only on festive days.
        showFestivalImage == true && isFestive -> drawCalendarCell(
            isLargeDialog = isLargeDialog,
            calendarCellItem = calendarCellItem,
            index = index,
            modifier = modifier,
            content = null,
            showLunar = showChineseDateLabel == true,
            showHijri = showHijriDateLabel == true,
            showHindi = showHindiDateLabel == true,
            showEventIcons = true,
            languageCode = languageCode,
            countryFlavor = countryFlavor,
            targetAudienceFlavor = targetAudienceFlavor,
        )

        else -> drawCalendarCell(
            isLarge = isLargeDialog,
            data = calendarCellItem,
            modifier = modifier,
            isLunarShown = showChineseDateLabel == true,
            isHijriShown = showHijriDateLabel == true,
            isJawaShown = showJawaDateLabel == true,
            isHindiShown = showHindiDateLabel == true,
            lunarKey = countryFlavor,
            thaiKey = targetAudienceFlavor,
            isSchoolHoliday = showSchoolHolidayHighlight == true,
        )
    }
}
