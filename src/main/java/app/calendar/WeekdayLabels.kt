/*
 * Draws the weekday header cell of a calendar grid, choosing a layout by region string.
 * drawRegionalWeekdayRow is the entry point: Malaysia and Singapore regions get drawWeekdayRow,
 * which stacks Chinese, English and Malay labels from string resources. Every other region gets
 * drawWeekdayCell, which shows one short weekday name taken from the JVM's locale data for the
 * given language code. Both layouts use the same rounded background keyed on the day and take
 * their text colour from weekdayColor, so Sunday and Saturday colouring stays the same in either
 * layout.
 */
package app.calendar

import androidx.activity.t_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.CalendarCellItem
import app.theme.CalendarShapes
import app.calendar.AutoResizeText as AutoSizeText
import com.google.android.gms.internal.ads.FontSizes
import com.velrobex.thailandcalendar.chinese.R
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * Draws a cell with three stacked labels for the day in data. The isLarge flag swaps every text
 * size for its large-dialog dimension. With the default blank region, Saturday gets the ordinary
 * weekday colour.
 */
@Composable
fun drawWeekdayRow(
    data: CalendarCellItem,
    isLarge: Boolean = false,
    modifier: Modifier,
    region: String = ""
){
    val dayOfWeek = data.date.dayOfWeek
    val cellTextColor = weekdayColor(dayOfWeek = dayOfWeek, region = region)
    // The three when blocks treat dayOfWeek as 1 = Sunday through 7 = Saturday. Any other value
    // falls back to the Saturday labels instead of failing.
    val stringId = when(dayOfWeek) {
        1 -> R.string.weekday_label_sunday_chinese
        2 -> R.string.weekday_label_monday_chinese
        3 -> R.string.weekday_label_tuesday_chinese
        4 -> R.string.weekday_label_wednesday_chinese
        5 -> R.string.weekday_label_thursday_chinese
        6 -> R.string.weekday_label_friday_chinese
        7 -> R.string.weekday_label_saturday_chinese
        else -> R.string.weekday_label_saturday_chinese
    }
    val englishStringId = when(dayOfWeek) {
        1 -> R.string.weekday_label_sunday_english
        2 -> R.string.weekday_label_monday_english
        3 -> R.string.weekday_label_tuesday_english
        4 -> R.string.weekday_label_wednesday_english
        5 -> R.string.weekday_label_thursday_english
        6 -> R.string.weekday_label_friday_english
        7 -> R.string.weekday_label_saturday_english
        else -> R.string.weekday_label_saturday_english
    }
    val malayStringId = when(dayOfWeek) {
        1 -> R.string.weekday_label_sunday_malay
        2 -> R.string.weekday_label_monday_malay
        3 -> R.string.weekday_label_tuesday_malay
        4 -> R.string.weekday_label_wednesday_malay
        5 -> R.string.weekday_label_thursday_malay
        6 -> R.string.weekday_label_friday_malay
        7 -> R.string.weekday_label_saturday_malay
        else -> R.string.weekday_label_saturday_malay
    }
    // Inside the Column, the row weights 0.8, 1.5 and 1.0 share the cell height. For example, 0.8
    // / 3.3 ≈ 24% goes to Chinese, 1.5 / 3.3 ≈ 45% to English and 1.0 / 3.3 ≈ 30% to Malay, so the
    // English label gets the most room.
    Column(
        modifier = modifier
            .background(t_2.I(dayOfWeek), CalendarShapes.cellShape)
            .padding(horizontal = 2.dp)
    ) {
        // Chinese label
        Row(
            modifier = Modifier.weight(0.8f).fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            // Uses a fixed size from the small-label dimension, unlike the auto-sized English
            // label. If the text is too big, only this row's 24% height slot limits it.
            Text(
                text = stringResource(stringId),
                modifier = Modifier.fillMaxSize(),
                color = cellTextColor,
                fontSize = FontSizes.dpToSp(if (isLarge) dimensionResource(R.dimen.large_dialog_cell_horse_race_weekday_small_label_text_size) else
                    dimensionResource(R.dimen.horse_race_weekday_small_label_text_size)),
                textAlign = TextAlign.Center
            )
        }
        // English label, shrinks between 6.sp and the dimension size
        Row(
            modifier = Modifier.weight(1.5f).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AutoSizeText(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                text = stringResource(englishStringId),
                fontSizeRange = FontSizeRange(
                    6.sp,
                    FontSizes.dpToSp(if (isLarge) dimensionResource(R.dimen.large_dialog_cell_horse_race_weekday_label_text_size) else
                        dimensionResource(R.dimen.horse_race_weekday_label_text_size)),
                    0.5.sp
                ),
                color = cellTextColor,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif,
                textAlign = TextAlign.Center
            )
        }
        // Malay label
        Row(
            modifier = Modifier.weight(1.0f).fillMaxWidth(),
            verticalAlignment = Alignment.Bottom
        ) {
            // Same fixed small size as the Chinese label, but right-aligned and bottom-anchored,
            // so the two small labels sit in opposite corners around the English name.
            Text(
                text = stringResource(malayStringId),
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                color = cellTextColor,
                fontSize = FontSizes.dpToSp(if (isLarge) dimensionResource(R.dimen.large_dialog_cell_horse_race_weekday_small_label_text_size) else
                    dimensionResource(R.dimen.horse_race_weekday_small_label_text_size)),
                textAlign = TextAlign.End
            )
        }
    }
}

/**
 * Draws a single auto-sized short weekday name for the given language code. The padding comes from
 * the cell or large-dialog dimension.
 */
@Composable
fun drawWeekdayCell(
    data: CalendarCellItem,
    isLarge: Boolean = false,
    modifier: Modifier,
    languageCode: String,
    region: String = ""
){
    val dayOfWeek = data.date.dayOfWeek
    val cellPadding = if (isLarge) dimensionResource(R.dimen.large_dialog_cell_calendar_cell_padding) else
        dimensionResource(R.dimen.calendar_cell_padding)
    Row(
        modifier = modifier
            .background(t_2.I(dayOfWeek), CalendarShapes.cellShape)
            .padding(cellPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tests run in order, so "tw" and "hk" must be checked before plain "zh", or those
        // codes would land on Locale.CHINESE. The matching is case-sensitive: "zh-tw" picks
        // Locale.TAIWAN, while "zh_TW" only matches "zh". Other codes have '_' turned into '-'
        // first, so "ms_MY" becomes the BCP 47 tag "ms-MY".
        val symbols = when {
            languageCode.contains("zh") && languageCode.contains("tw") -> DateFormatSymbols(Locale.TAIWAN)
            languageCode.contains("zh") && languageCode.contains("hk") -> DateFormatSymbols(Locale("zh", "HK"))
            languageCode.contains("zh") -> DateFormatSymbols(Locale.CHINESE)
            else -> DateFormatSymbols(Locale.forLanguageTag(languageCode.replace('_', '-')))
        }
        val abbreviations = symbols.shortWeekdays
        // DateFormatSymbols.shortWeekdays is Sunday-first.
        // Map our dayOfWeek (1=Sunday..7=Saturday) to the correct index.
        val dayName = abbreviations[dayOfWeek]
        val cellTextColor = weekdayColor(dayOfWeek = dayOfWeek, region = region)
        // Weight 1f lets the label take all row width left after padding. The 7.sp lower bound is
        // one sp above the three-label layout's English minimum.
        AutoSizeText(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            text = dayName,
            fontSizeRange = FontSizeRange(
                7.sp,
                FontSizes.dpToSp(if (isLarge) dimensionResource(R.dimen.large_dialog_cell_weekday_label_text_size) else
                    dimensionResource(R.dimen.weekday_label_text_size)),
                0.5.sp
            ),
            color = cellTextColor,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Picks the layout by region. The Malaysia layout is the default when no region is passed.
 * languageCode is only used by the single-label branch.
 */
@Composable
fun drawRegionalWeekdayRow(
    isLarge: Boolean = false,
    data: CalendarCellItem,
    modifier: Modifier,
    languageCode: String,
    region: String = "malaysia"
) {
    // Uses substring matching, so any region string containing "malaysia" or "singapore" selects
    // the three-label row.
    if (region.contains("malaysia") || region.contains("singapore")) {
        drawWeekdayRow(data = data, isLarge = isLarge, modifier = modifier, region = region)
    } else {
        drawWeekdayCell(
            data = data,
            isLarge = isLarge,
            modifier = modifier,
            languageCode = languageCode,
            region = region
        )
    }
}

/**
 * Returns one of two colours. Sunday (1) always gets the colour from t_2.B(). Saturday (7) gets it
 * only for the regions below. Every other day, including out-of-range values, gets t_2.A().
 */
@Composable
fun weekdayColor(dayOfWeek: Int, region: String): Color {
    return when (dayOfWeek){
        1 -> {
            t_2.B()
        }
        7 -> {
            // Saturday takes the Sunday colour in these regions
            if (!region.isBlank() && region.contains("taiwan") || region.contains("russia")) {
                t_2.B()
            } else {
                t_2.A()
            }
        }
        else -> t_2.A()
    }
}
