/*
 * Builds the month header of a calendar view: CalMonthTitleBlock reads the titles and labels held
 * in a CalMonth, chooses which ones to show from its flags, and passes plain strings to
 * MonthTitleCard. MonthTitleCard draws them in one clickable card as three weighted slots. The
 * left slot holds a Jawa or Chinese label, the centre holds the month title, and the right holds a
 * Hijri or Hindi title with an optional description. Both functions are stateless, so every
 * recomposition recomputes the strings from the arguments.
 */
package app.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velrobex.calendardatamodel.model.CalMonth
import com.velrobex.thailandcalendar.chinese.R

/**
 * All display flags default to false, so a bare call with a CalMonth shows only the localized
 * title, flanked by empty side slots.
 */
@Composable
fun CalMonthTitleBlock(
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    extraTitle: String? = null,
    calMonth: CalMonth? = null,
    localeName: String = "en",
    countryName: String = "malaysia",
    calendarType: String = "general",
    showExtraTitle: Boolean = false,
    showJawa: Boolean = false,
    jawaIsCalendar: Boolean = false,
    showChinese: Boolean = false,
    chineseIsCalendar: Boolean = false,
    showHijri: Boolean = false,
    showHijriDetails: Boolean = false,
    showHindi: Boolean = false,
    showHindiDetails: Boolean = false,
    onMonthTitleClick: () -> Unit = {}
) {
    if (calMonth != null) {
        // Title for the requested locale, else the first title, else empty
        var title = ""
        // A separate flag is used instead of testing the title, so a matching locale whose title
        // is an empty string is kept rather than replaced by the first title.
        var found = false
        val size = calMonth.monthTitles.size
        // The scan is linear and stops at the first match, so if two entries share a locale, the
        // earlier one wins.
        for (i in 0 until size) {
            if (calMonth.monthTitles[i].localeName == localeName) {
                title = calMonth.monthTitles[i].title
                found = true
                break
            }
        }
        if (!found && calMonth.monthTitles.isNotEmpty()) {
            title = calMonth.monthTitles[0].title
        }
        // Null or blank extra text is skipped, so no empty parentheses appear; for example,
        // "March" with extraTitle "Week 9" becomes "March (Week 9)".
        if (showExtraTitle && !extraTitle.isNullOrBlank()) {
            title += " ($extraTitle)"
        }

        val jawaLabel: String
        val isJawaBold: Boolean

        // Combine options of displaying Jawa calendar and Chinese calendar
        if (showJawa && jawaIsCalendar) {
            // Jawa takes priority over Chinese when both are enabled, and only a Jawa label is
            // drawn bold.
            jawaLabel = calMonth.jawaLabel
            isJawaBold = true
        } else {
            // The Chinese label is suppressed only when countryName starts with "thailand" and
            // calendarType starts with "general". For example, "thailand" with "general" gives "",
            // while "thailand" with "lunar" or "malaysia" with "general" gives chineseLunarLabel.
            // Because the test is a prefix match, "thailand_north" also counts as thailand.
            jawaLabel = if (showChinese && (!countryName.startsWith("thailand") ||
                        !calendarType.startsWith("general")) && chineseIsCalendar
            ) {
                calMonth.chineseLunarLabel
            } else {
                ""
            }
            isJawaBold = false
        }

        var hijriTitle = ""
        var hijriDescription = ""

        // Hijri and Hindi share the right-hand slot.
        if (showHijri && showHijriDetails) {
            hijriTitle = calMonth.hijriLabelTitle
            hijriDescription = calMonth.hijriLabelDescription
        }
        // This block runs after the Hijri one, so when both are enabled the Hindi labels overwrite
        // the Hijri ones.
        if (showHindi && showHindiDetails) {
            hijriTitle = calMonth.hindiLabelTitle
            hijriDescription = calMonth.hindiLabelDescription
        }

        // The callback is passed through only in this branch; the null-month branch below always
        // passes a no-op.
        MonthTitleCard(
            modifier = modifier,
            jawaLabel = jawaLabel,
            isJawaBold = isJawaBold,
            mainTitle = title,
            hijriTitle = hijriTitle,
            hijriDescription = hijriDescription,
            onMonthTitleClick = onMonthTitleClick
        )
    } else {
        // Empty card when there is no month data
        MonthTitleCard(
            modifier = modifier,
            jawaLabel = "",
            mainTitle = "",
            hijriTitle = "",
            hijriDescription = "",
            onMonthTitleClick = {}
        )
    }
}

/**
 * The slot weights are 2, 3 and 2, so the centre title gets 3/7 of the row width and each side
 * gets 2/7. Null labels are drawn as empty text, so their slots still take up space.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonthTitleCard(
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    jawaLabel: String?,
    isJawaBold: Boolean = false,
    mainTitle: String,
    isMainTitleBold: Boolean = true,
    hijriTitle: String?,
    isHijriTitleBold: Boolean = false,
    hijriDescription: String?,
    isHijriDescBold: Boolean = false,
    onMonthTitleClick: () -> Unit
) {
    // The whole card is the click target, and its background comes from a colour resource rather
    // than the theme.
    Card(
        onClick = onMonthTitleClick,
        modifier = modifier.padding(0.dp),
        shape = MaterialTheme.shapes.small,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.colorCalendarCellBackground))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(2.dp)
        ) {
            // The maximum font size comes from a dimension resource converted to sp with the
            // current density, so it follows the resource value and the user's font scale.
            AutoResizeText(
                modifier = Modifier
                    .weight(2.0f, true)
                    .wrapContentHeight()
                    .padding(2.dp),
                text = jawaLabel ?: "",
                fontSizeRange = FontSizeRange(
                    3.sp,
                    with(LocalDensity.current) { dimensionResource(id = R.dimen.title_chinese_month).toSp() },
                    0.5.sp
                ),
                color = colorResource(id = R.color.colorCalendarPrimaryText),
                fontWeight = if (isJawaBold) FontWeight.Bold else FontWeight.Normal
            )
            // Only the centre title uses a fixed size instead of AutoResizeText. Turning off
            // includeFontPadding removes the extra space Android adds above and below the glyphs,
            // which keeps the row compact.
            Text(
                text = mainTitle, modifier = Modifier
                    .weight(3f, true)
                    .wrapContentHeight()
                    .padding(2.dp), color = colorResource(
                    id = R.color.colorCalendarPrimaryText
                ), fontSize = with(LocalDensity.current) { dimensionResource(id = R.dimen.title_month).toSp() },
                fontWeight = if (isMainTitleBold) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
            // The title and the description stack at the top of the column; both are end-aligned
            // text in wrap-width nodes that are centred in the column.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .weight(2.0f, true)
                    .wrapContentHeight()
                    .padding(2.dp)
            ) {
                AutoResizeText(
                    modifier = Modifier.wrapContentWidth(),
                    text = hijriTitle ?: "",
                    fontSizeRange = FontSizeRange(
                        3.sp,
                        with(LocalDensity.current) { dimensionResource(id = R.dimen.title_hijri_month).toSp() },
                        0.5.sp
                    ),
                    color = colorResource(
                        id = R.color.colorCalendarPrimaryText
                    ),
                    fontWeight = if (isHijriTitleBold) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.End
                )
                // When the description is null or blank, nothing is emitted, so the column holds
                // only the title. After this check, hijriDescription is smart-cast to a non-null
                // String.
                if (!hijriDescription.isNullOrBlank()) {
                    AutoResizeText(
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(top = 0.5.dp),
                        text = hijriDescription,
                        fontSizeRange = FontSizeRange(
                            3.sp,
                            with(LocalDensity.current) {
                                dimensionResource(id = R.dimen.title_hijri_month_details).toSp()
                            },
                            0.5.sp
                        ),
                        color = colorResource(
                            id = R.color.colorCalendarPrimaryText
                        ),
                        fontWeight = if (isHijriDescBold) FontWeight.Bold else FontWeight.Normal,
                        textAlign = TextAlign.End
                    )
                }
            }
        }
    }
}
