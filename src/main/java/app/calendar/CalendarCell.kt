package app.calendar

import androidx.activity.t_2
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TextSnippet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.birthday.birthdayIcon
import app.model.CalendarCellItem
import app.theme.CalendarShapes
import app.daycolor.dayOfMonthColor
import app.event.eventIcon
import app.moon.moonIcon
import com.google.android.gms.internal.ads.MoonPhaseIcons
import com.google.android.gms.internal.ads.FontSizes
import com.velrobex.calendardatamodel.model.HindiDate
import com.velrobex.thailandcalendar.chinese.R

/**
 * Places the day number in the bottom-right corner: Arrangement.End, Alignment.Bottom and
 * TextAlign.End all push it toward that corner. AutoResizeText gets a size range whose lower bound
 * is 5.sp and whose upper bound is the small day-of-month dimension (or its large-dialog variant),
 * with 0.5.sp as the third FontSizeRange argument.
 */
@Composable
fun drawSolarDayOfMonth(isLarge: Boolean = false, data: CalendarCellItem, label: String = "") {
    Row(
        modifier = Modifier.fillMaxWidth().padding(2.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Bottom
    ) {
        AutoResizeText(
            modifier = Modifier.wrapContentSize(),
            text = "${data.date.day}",
            fontSizeRange = FontSizeRange(
                5.sp,
                FontSizes.dpToSp(if (isLarge) {
                    dimensionResource(R.dimen.large_dialog_cell_small_day_of_month_text_size)
                } else {
                    dimensionResource(R.dimen.small_day_of_month_text_size)
                }),
                0.5.sp
            ),
            color = dayOfMonthColor(data, label),
            fontWeight = FontWeight.W900,
            textAlign = TextAlign.End
        )
    }
}

/**
 * Draws the centered day number that drawCalendarCell uses. weight(1f) is only available because
 * the text sits inside a Row scope. It gives the text all the width left in the row, and
 * fillMaxHeight lets it take the row's height. Unlike drawSolarDayOfMonth, no third value is
 * passed to FontSizeRange, and the upper bound comes from the regular day-of-month dimension.
 */
@Composable
fun drawDayOfMonthWithWeight(isLarge: Boolean = false, data: CalendarCellItem, label: String = "") {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AutoResizeText(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            text = "${data.date.day}",
            fontSizeRange = FontSizeRange(
                5.sp,
                FontSizes.dpToSp(if (isLarge) {
                    dimensionResource(R.dimen.large_dialog_cell_day_of_month_text_size)
                } else {
                    dimensionResource(R.dimen.day_of_month_text_size)
                })
            ),
            color = dayOfMonthColor(data, label),
            fontWeight = FontWeight.W900,
            textAlign = TextAlign.Center,
            // One line: beside the lunar date a two-digit day shrinks instead of wrapping.
            maxLines = 1
        )
    }
}

/**
 * Picks one lunar text and one color from the key strings, then draws them in a single Row. Keys
 * are matched by substring. For example, thaiText containing "thailand" with koreanOrText
 * containing "general" gives the Thai-style Chinese lunar text. thaiText containing "southkorea"
 * gives the Korean lunar text. Anything else, including blank keys, falls through to the Chinese
 * vertical text.
 */
@Composable
fun drawLunarDate(
    isLarge: Boolean = false,
    data: CalendarCellItem,
    useAlternateColor: Boolean = false,
    thaiText: String = "",
    koreanOrText: String = "",
) {
    var displayText = ""
    // textColor is a val without an initializer, so each branch of the if chain below must assign
    // it exactly once before it is read.
    val textColor: Color
    // isFirstOrFifteenth stays false in the Thai and Korean branches, so the highlighted box can
    // only appear with the Chinese style.
    var isFirstOrFifteenth = false

    // The Thai branch needs both keys. With thaiText "thailand" but a blank koreanOrText, neither
    // this test nor the Korean test matches, and the Chinese text is used.
    if (thaiText.isNotBlank() && thaiText.contains("thailand") && koreanOrText.isNotBlank() && koreanOrText.contains("general")) {
        displayText = data.date.chineseLunarDate.thailandStyleDisplayText
        textColor = if (useAlternateColor) t_2.z() else colorResource(R.color.colorThailandChineseLunarDate)
    } else if (thaiText.isNotBlank() && thaiText.contains("southkorea")) {
        displayText = data.date.koreanLunarDate.displayText
        textColor = if (useAlternateColor) t_2.z() else colorResource(R.color.colorKoreanLunarDate)
    } else {
        // Lunar days 1 and 15 are flagged. For such a day, the first-or-fifteenth color wins even
        // when useAlternateColor is true, because that check comes first in the chain below.
        isFirstOrFifteenth = data.date.chineseLunarDate.intLunarDayOfMonth == 1 ||
                data.date.chineseLunarDate.intLunarDayOfMonth == 15
        displayText = data.date.chineseLunarDate.verticalDisplayText
        textColor = if (isFirstOrFifteenth) {
            colorResource(R.color.colorChineseFirstOrFifteenDate)
        } else if (useAlternateColor) {
            t_2.z()
        } else {
            colorResource(R.color.colorChineseLunarDate)
        }
    }

    // Repeats the key tests of the Thai and Korean branches, so it is true exactly when
    // displayText came from one of those branches. It top-aligns the row and selects the
    // Thai/Korean text size.
    val isThaiOrKorean = thaiText.isNotBlank() && thaiText.contains("thailand") && koreanOrText.isNotBlank() && koreanOrText.contains("general") ||
            thaiText.isNotBlank() && thaiText.contains("southkorea")

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = if (isThaiOrKorean) Alignment.Top else Alignment.CenterVertically
    ) {
        // On lunar day 1 or 15, modifier order matters. Background and border come before padding,
        // so the 1.5.dp padding sits inside the rounded box and the fill covers the text plus its
        // padding.
        Text(modifier = if (isFirstOrFifteenth) {
                Modifier
                    .wrapContentSize()
                    .background(colorResource(R.color.colorChineseFirstOrFifteenBackground), RoundedCornerShape(2.dp))
                    .border(0.4.dp, colorResource(R.color.colorChineseFirstOrFifteenDate), RoundedCornerShape(2.dp))
                    .padding(1.5.dp)
            } else {
                Modifier.wrapContentSize()
            },
            text = displayText,
            color = textColor,
            fontSize = FontSizes.dpToSp(if (isThaiOrKorean) {
                if (isLarge) {
                    dimensionResource(R.dimen.large_dialog_cell_thai_korean_lunar_date_text_size)
                } else {
                    dimensionResource(R.dimen.thai_korean_lunar_date_text_size)
                }
            } else {
                if (isLarge) {
                    dimensionResource(R.dimen.large_dialog_cell_chinese_lunar_date_text_size)
                } else {
                    dimensionResource(R.dimen.chinese_lunar_date_text_size)
                }
            }),
            fontWeight = FontWeight.W600,
            lineHeight = FontSizes.dpToSp(if (isLarge) {
                dimensionResource(R.dimen.large_dialog_cell_chinese_lunar_date_text_line_height)
            } else {
                dimensionResource(R.dimen.chinese_lunar_date_text_line_height)
            }),
            textAlign = TextAlign.Start
        )
    }
}

@Composable
fun drawCopyright(isLarge: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Bottom
    ) {
        if (isLarge) {
            Text(
                modifier = Modifier.fillMaxHeight().wrapContentHeight(),
                text = stringResource(R.string.calendar_copyright),
                color = colorResource(R.color.colorDayOfMonth),
                fontSize = FontSizes.dpToSp(if (isLarge) {
                    dimensionResource(R.dimen.large_dialog_cell_copyright_text)
                } else {
                    dimensionResource(R.dimen.copyright_text)
                }),
                textAlign = TextAlign.Center
            )
        } else {
            AutoResizeText(
                modifier = Modifier.fillMaxHeight().wrapContentHeight(),
                text = stringResource(R.string.calendar_copyright),
                fontSizeRange = FontSizeRange(4.sp, 12.sp, 0.5.sp),
                color = colorResource(R.color.colorDayOfMonth),
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}

/**
 * Builds one right-aligned line from the Hijri and Jawa dates. With both flags on, the line joins
 * jawaDayOfMonth, jawaPasaran and the Hijri day number with spaces. With only Hijri on, it shows
 * hijriDate.displayText. If neither flag is set, dateText stays empty, but drawCalendarCell only
 * calls this when at least one is set.
 */
@Composable
fun drawHijriDate(
    isLarge: Boolean = false,
    data: CalendarCellItem,
    useAlternateColor: Boolean = false,
    isHijriShown: Boolean = false,
    isJawaShown: Boolean = false,
    text: String = ""
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End
    ) {
        var dateText = ""
        if (isHijriShown && isJawaShown) {
            dateText = "${data.date.jawaDate.jawaDayOfMonth} ${data.date.jawaDate.jawaPasaran} ${data.date.hijriDate.intLunarDayOfMonth}"
        } else if (isHijriShown) {
            dateText = data.date.hijriDate.displayText
        } else if (isJawaShown) {
            dateText = "${data.date.jawaDate.jawaDayOfMonth} ${data.date.jawaDate.jawaPasaran}"
        }

        // The highlight depends only on the Hijri day. With isHijriShown false, nothing is
        // highlighted, whatever the Hijri day is. With both flags on, Hijri day 1 highlights the
        // whole combined Jawa and Hijri text.
        val isHijriFirstDay = isHijriShown && data.date.hijriDate.intLunarDayOfMonth == 1
        val textColor = if (isHijriFirstDay) {
            colorResource(R.color.colorHijriFirstDayDate)
        } else if (useAlternateColor) {
            t_2.z()
        } else {
            colorResource(R.color.colorHijriDate)
        }

        // Uses the same background, border, then padding order as the lunar highlight, so the 1.dp
        // padding sits inside the rounded box.
        Text(modifier = if (isHijriFirstDay) {
                Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .background(colorResource(R.color.colorHijriFirstDayBackground), RoundedCornerShape(2.dp))
                    .border(0.4.dp, colorResource(R.color.colorHijriFirstDayDate), RoundedCornerShape(2.dp))
                    .padding(1.dp)
            } else {
                Modifier.wrapContentHeight().wrapContentWidth()
            },
            text = dateText,
            color = textColor,
            fontSize = FontSizes.dpToSp(if (isLarge) {
                dimensionResource(R.dimen.large_dialog_cell_hijri_date_text_size)
            } else {
                dimensionResource(R.dimen.hijri_date_text_size)
            }),
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.End
        )
    }
}

/**
 * Draws the Hindi date's displayText left-aligned. When data.date.hindiDate is null, nothing is
 * emitted, so the cell gets no Hindi row at all.
 */
@Composable
fun drawHindiDate(isLarge: Boolean = false, data: CalendarCellItem, showLabel: Boolean = false, text: String = "") {
    val hindiDate: HindiDate? = data.date.hindiDate
    if (hindiDate != null) {
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(modifier = Modifier.wrapContentHeight().fillMaxHeight(),
                text = hindiDate.displayText,
                color = colorResource(R.color.colorHindiDate),
                fontSize = FontSizes.dpToSp(if (isLarge) {
                    dimensionResource(R.dimen.large_dialog_cell_hindi_date_text_size)
                } else {
                    dimensionResource(R.dimen.hindi_date_text_size)
                }),
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Draws the status icons in a fixed order: birthday, moon phase, note, then event. The whole row
 * is emitted only when isLarge is false.
 */
@Composable
fun drawEventIcons(
    isLarge: Boolean = false,
    data: CalendarCellItem,
    isLunarShown: Boolean,
    isThaiGeneralLunar: Boolean,
    isHijriShown: Boolean,
    isHindiShown: Boolean
) {
    if (!isLarge) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = if (!isThaiGeneralLunar && !isHindiShown && isLunarShown) 6.dp else 0.dp),
            horizontalArrangement = if (!isThaiGeneralLunar && !isHindiShown) {
                Arrangement.Start
            } else if (isHijriShown) {
                Arrangement.Center
            } else {
                Arrangement.End
            }
        ) {
            // isNullOrEmpty treats a null list and an empty list the same, and in either case no
            // birthday icon is drawn.
            if (!data.birthdays.isNullOrEmpty()) {
                Icon(
                    imageVector = birthdayIcon(),
                    contentDescription = "",
                    modifier = Modifier
                        .size(if (isLarge) {
                            dimensionResource(R.dimen.large_dialog_cell_calendar_icon_size)
                        } else {
                            dimensionResource(R.dimen.calendar_icon_size)
                        })
                        .background(colorResource(R.color.colorBirthday), CircleShape)
                        .border(0.4.dp, Color.LightGray, CircleShape)
                        .padding(2.dp),
                    tint = t_2.C()
                )
            }

            if (!data.moonPhase.isNullOrBlank()) {
                // moonPhase is compared with four exact strings. Any other non-blank value falls
                // back to moonIcon(), and a null or blank value draws no moon at all.
                val moonPhaseIcon = when (data.moonPhase) {
                    "MoonThirdQuarter" -> MoonPhaseIcons.thirdQuarter
                    "MoonNew" -> MoonPhaseIcons.newMoon
                    "MoonFull" -> MoonPhaseIcons.fullMoon
                    "MoonFirstQuarter" -> MoonPhaseIcons.firstQuarter
                    else -> moonIcon()
                }
                // MoonNew gets one tint, and every other phase, unknown ones included, gets the
                // other.
                val color = if (data.moonPhase == "MoonNew") Color(0xFF555555) else Color(0xFFFBC02D)
                Icon(
                    imageVector = moonPhaseIcon,
                    contentDescription = "",
                    modifier = Modifier.size(if (isLarge) {
                        dimensionResource(R.dimen.large_dialog_cell_calendar_icon_size)
                    } else {
                        dimensionResource(R.dimen.calendar_icon_size)
                    }),
                    tint = color
                )
            }

            if (!data.notesIconText.isNullOrBlank()) {
                // This placeholder text is drawn as the note icon instead of as text
                if (data.notesIconText == "{mdi-note-text}") {
                    Icon(
                        imageVector = Icons.Filled.TextSnippet,
                        contentDescription = "",
                        modifier = Modifier
                            .size(if (isLarge) {
                                dimensionResource(R.dimen.large_dialog_cell_calendar_icon_size)
                            } else {
                                dimensionResource(R.dimen.calendar_icon_size)
                            })
                            .background(MaterialTheme.colors.primary, CircleShape)
                            .border(0.4.dp, Color.LightGray, CircleShape)
                            .padding(2.dp),
                        tint = t_2.C()
                    )
                } else {
                    // Any other note text is drawn as a small circular text badge on the theme's
                    // primary color, sized by the notes-icon dimension.
                    Text(
                        modifier = Modifier
                            .wrapContentSize()
                            .background(MaterialTheme.colors.primary, CircleShape)
                            .border(0.4.dp, Color.LightGray, CircleShape)
                            .padding(1.dp),
                        text = data.notesIconText,
                        color = t_2.z(),
                        fontSize = FontSizes.dpToSp(if (isLarge) {
                            dimensionResource(R.dimen.large_dialog_cell_notes_icon_text)
                        } else {
                            dimensionResource(R.dimen.notes_icon_text)
                        }),
                        textAlign = TextAlign.Center
                    )
                }
            }

            // The non-empty check ensures that events[0] exists. The badge background takes its
            // color only from the first event, whatever colors the others have.
            if (!data.events.isNullOrEmpty()) {
                Icon(
                    imageVector = eventIcon(),
                    contentDescription = "",
                    modifier = Modifier
                        .size(if (isLarge) {
                            dimensionResource(R.dimen.large_dialog_cell_calendar_icon_size)
                        } else {
                            dimensionResource(R.dimen.calendar_icon_size)
                        })
                        .background(Color(data.events[0].color), CircleShape)
                        .border(0.4.dp, Color.LightGray, CircleShape)
                        .padding(2.dp),
                    tint = t_2.C()
                )
            }
        }
    }
}

@Composable
fun holidayBackgroundColor(isSchoolHoliday: Boolean, isHoliday: Boolean): Color {
    if (isSchoolHoliday && isHoliday) {
        return colorResource(R.color.colorSchoolHoliday)
    } else {
        return colorResource(R.color.colorCalendarCellBackground)
    }
}

/**
 * Entry point for one cell. Which optional layers are drawn depends on the flags, and lunarKey and
 * thaiKey are passed down to choose the lunar style and the day-number color.
 */
@Composable
fun drawCalendarCell(
    isLarge: Boolean = false,
    data: CalendarCellItem,
    modifier: Modifier,
    isLunarShown: Boolean = false,
    isHijriShown: Boolean = false,
    isJawaShown: Boolean = false,
    isHindiShown: Boolean = false,
    lunarKey: String = "",
    thaiKey: String = "",
    isSchoolHoliday: Boolean = false,
) {
    // clip comes before background so the fill follows CalendarShapes.cellShape rather than a
    // rectangle. padding comes after background so the colored area includes the padding. The
    // first holiday flag is the caller's isSchoolHoliday parameter, and the second is the date's
    // own isSchoolHoliday.
    Box(modifier = modifier.clip(CalendarShapes.cellShape)
        .background(holidayBackgroundColor(isSchoolHoliday, data.date.isSchoolHoliday))
        .padding(
            (if (isLarge) { dimensionResource(R.dimen.large_dialog_cell_calendar_cell_padding) } else { dimensionResource(R.dimen.calendar_cell_padding)
            }
                    )
        )
    ) {
        // Box children are drawn in call order, each later one over the earlier ones, at the
        // default top-start alignment. lunarKey is passed as the label that dayOfMonthColor
        // receives.
        drawDayOfMonthWithWeight(isLarge = isLarge, data = data, label = lunarKey)
        if (isLunarShown) {
            // lunarKey becomes thaiText and thaiKey becomes koreanOrText. So lunarKey "thailand"
            // with thaiKey "general" selects the Thai style, and lunarKey "southkorea" selects the
            // Korean style.
            drawLunarDate(
                isLarge = isLarge,
                data = data,
                useAlternateColor = false,
                thaiText = lunarKey,
                koreanOrText = thaiKey
            )
        }
        if (isHijriShown || isJawaShown) { drawHijriDate(isLarge = isLarge,
            data = data,
            useAlternateColor = false,
            isHijriShown = isHijriShown,
            isJawaShown = isJawaShown,
            text = lunarKey
        ) }
        if (isHindiShown) { drawHindiDate(isLarge = isLarge, data = data, showLabel = false, text = lunarKey) }
        // Uses the same key test as drawLunarDate's Thai branch but also requires isLunarShown.
        // With lunar hidden, the icon layout treats the cell as non-Thai even when the keys match.
        val isThaiGeneralLunar = isLunarShown && lunarKey.isNotBlank() && lunarKey.contains("thailand") && thaiKey.isNotBlank() && thaiKey.contains("general")
        drawEventIcons(isLarge = isLarge, data = data, isLunarShown = isLunarShown, isThaiGeneralLunar = isThaiGeneralLunar, isHijriShown = isHijriShown, isHindiShown = isHindiShown)
        if ((data.date.dayOfWeek == 2 && data.date.day <= 7) || (data.date.dayOfWeek == 5 && data.date.day > 20 && data.date.day <= 27)) { drawCopyright(isLarge = isLarge) }
    }
}
