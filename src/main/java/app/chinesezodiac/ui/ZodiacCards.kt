/*
 * Draws Chinese zodiac cards with Jetpack Compose, each showing an animal image, a name and a grid
 * of six years with ages. ZodiacList places ChineseZodiac entries side by side in a Row with equal
 * weights, or shows a refresh button when the list is empty. Inside a card, a header of two age
 * labels sits above three YearAgeRow calls. Each YearAgeRow splits its width into two
 * ZodiacTextRow halves around a spacer, and each half pushes a year and an age apart through
 * ZodiacText. The isLargeDialog flag is passed down this chain and picks dimension resources,
 * plain or auto-resized text, and whether a close button is shown.
 */
package app.chinesezodiac.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendar.AutoResizeText
import app.calendar.FontSizeRange
import app.ui.theme.Shapes
import com.velrobex.calendardatamodel.model.zodiac.ChineseZodiac
import com.velrobex.thailandcalendar.chinese.R

/**
 * Renders one zodiac as a clickable card; a click hands the same zodiac back through onClick. When
 * isLargeDialog is true, every size comes from the large_dialog dimensions and a close button
 * calling onDismissRequest is added; otherwise the monthly dimensions are used and
 * onDismissRequest is never called.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZodiacCard(
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    isLargeDialog: Boolean = false,
    zodiac: ChineseZodiac,
    languageCode: String = "en",
    isPigAlternate: Boolean = false,
    onClick: (ChineseZodiac) -> Unit = {},
    onDismissRequest: () -> Unit = {},
    ) {
    // The container colour is the only visual difference for the current year's zodiac, chosen by
    // isThisYearZodiac.
    Card(
        onClick = { onClick(zodiac) },
        modifier = modifier,
        shape = Shapes.small,
        colors = CardDefaults.cardColors(
            containerColor = if (zodiac.isThisYearZodiac) colorResource(id = R.color.colorZodiacCurrentYear) else colorResource(
                id = R.color.colorZodiac
            )
        ),
    ) {
        // A Box lets the close button further down be drawn over the column at the Box's default
        // top-start position instead of taking space of its own.
        Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(if (isLargeDialog) 4.dp else 0.2.dp, 4.dp)
                    .align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Ids 1 to 11 map to Ox through Pig, and any other id, 0 included, falls to Rat.
                // For id 11, isPigAlternate true gives zodiac_pig and false gives zodiac_pig2.
                val iconId = when (zodiac.zodiacId) {
                    1 -> R.drawable.zodiac_ox
                    2 -> R.drawable.zodiac_tiger
                    3 -> R.drawable.zodiac_rabbit
                    4 -> R.drawable.zodiac_dragon
                    5 -> R.drawable.zodiac_snake
                    6 -> R.drawable.zodiac_horse
                    7 -> R.drawable.zodiac_goat
                    8 -> R.drawable.zodiac_monkey
                    9 -> R.drawable.zodiac_rooster
                    10 -> R.drawable.zodiac_dog
                    11 -> if (isPigAlternate) R.drawable.zodiac_pig else R.drawable.zodiac_pig2
                    else -> R.drawable.zodiac_rat
                }
                Image(
                    painter = painterResource(id = iconId),
                    contentDescription = zodiac.zodiacName,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(id = if(isLargeDialog) R.dimen.large_dialog_cell_chinese_zodiac_image_width_height else R.dimen.monthly_chinese_zodiac_image_width_height))
                )
                // The Chinese name is picked by a substring test, so "zh", "zh-TW" and "zh_CN" all
                // match, and every other code gets zodiacName.
                Text(
                    text = (if (languageCode.contains("zh")) {
                        zodiac.zodiacChineseName
                    } else {
                        zodiac.zodiacName
                    }), color = MaterialTheme.colorScheme.onSurface,
                    fontSize = with(LocalDensity.current) {
                        // Dimension resources are in dp, so toSp under the current density turns
                        // them into a font size that is compatible with TextUnit.
                        dimensionResource(id = if(isLargeDialog) R.dimen.large_dialog_cell_chinese_zodiac_name else R.dimen.monthly_chinese_zodiac_name).toSp()
                    },
                    textAlign = TextAlign.Center,
                )
                // The header row repeats the weight 1f, spacer, weight 1f split used by
                // YearAgeRow, so each age label lines up above one of the two year and age columns
                // below.
                Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                    ) {
                        Box(
                            modifier = Modifier.weight(1f).wrapContentHeight(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The label may wrap to two lines. Its line height always comes from
                            // the monthly dimension plus 0.2 sp, whatever isLargeDialog is.
                            Text(
                                stringResource(id = R.string.monthly_chinese_zodiac_age),
                                modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = with(LocalDensity.current) {
                                    dimensionResource(id = if(isLargeDialog) R.dimen.large_dialog_cell_chinese_chinese_age_label else R.dimen.monthly_chinese_zodiac_year_n_age).toSp()
                                },
                                textAlign = TextAlign.Center,
                                maxLines = 2,
                                style = LocalTextStyle.current.copy(
                                    lineHeight = (with(LocalDensity.current) {
                                        dimensionResource(id = R.dimen.monthly_chinese_zodiac_year_n_age).toSp()
                                    }.value + 0.2).sp
                                ),
                            )
                        }
                        Spacer(
                            modifier = Modifier.width(dimensionResource(id = if(isLargeDialog) R.dimen.large_dialog_cell_chinese_zodiac_middle_space else R.dimen.monthly_chinese_zodiac_middle_space))
                        )
                        Box(
                            modifier = Modifier.weight(1f).wrapContentHeight(),
                            contentAlignment = Alignment.Center
                        ) {
                            // Same label and sizing as the left header cell, so both columns get
                            // identical headings.
                            Text(
                                stringResource(id = R.string.monthly_chinese_zodiac_age),
                                modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = with(LocalDensity.current) {
                                    dimensionResource(id = if(isLargeDialog) R.dimen.large_dialog_cell_chinese_chinese_age_label else R.dimen.monthly_chinese_zodiac_year_n_age).toSp()
                                },
                                textAlign = TextAlign.Center,
                                maxLines = 2,
                                style = LocalTextStyle.current.copy(
                                    lineHeight = (with(LocalDensity.current) {
                                        dimensionResource(id = R.dimen.monthly_chinese_zodiac_year_n_age).toSp()
                                    }.value + 0.2).sp
                                ),
                            )
                        }
                    }
                    // The left column takes years 1 to 3 and the right column years 4 to 6, so the
                    // six entries read down the left and then down the right. Ages go through
                    // padAgeText so one-digit ages take two characters, like two-digit ones.
                    YearAgeRow(
                        isLargeDialog = isLargeDialog,
                        text1 = zodiac.year1,
                        text2 = padAgeText(zodiac.age1),
                        text3 = zodiac.year4,
                        text4 = padAgeText(zodiac.age4)
                    )
                    YearAgeRow(
                        isLargeDialog = isLargeDialog,
                        text1 = zodiac.year2,
                        text2 = padAgeText(zodiac.age2),
                        text3 = zodiac.year5,
                        text4 = padAgeText(zodiac.age5)
                    )
                    YearAgeRow(
                        isLargeDialog = isLargeDialog,
                        text1 = zodiac.year3,
                        text2 = padAgeText(zodiac.age3),
                        text3 = zodiac.year6,
                        text4 = padAgeText(zodiac.age6)
                    )
                }
            }
            // Only the large dialog card gets a close button; cards built by ZodiacList never pass
            // isLargeDialog and so never show it.
            if (isLargeDialog) {
                IconButton(
                    onClick = onDismissRequest,
                    modifier = Modifier.padding(4.dp).wrapContentSize()
                ) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
            }
        }
    }
}

// Pads an age to at least two characters so the columns line up.
fun padAgeText(text: String): String {
    // Worked cases: "" becomes two spaces, "7" becomes " 7", and "12" or "123" come back
    // unchanged, so the result is never shorter than two characters.
    return when (text.length) {
        0 -> "  "
        1 -> " $text"
        else -> text
    }
}

/**
 * Lays the cards out in one Row. Cards get no isLargeDialog or onDismissRequest from here, so they
 * use the monthly layout and only report clicks. The default isPigAlternate here is true, while
 * ZodiacCard's own default is false.
 */
@Composable
fun ZodiacList(
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    elevation: ButtonElevation = ButtonDefaults.buttonElevation(4.dp, 0.dp),
    zodiacList: List<ChineseZodiac>,
    languageCode: String = "en",
    isPigAlternate: Boolean = true,
    onClick: (ChineseZodiac) -> Unit = {},
    onDismissRequest: () -> Unit = {},
) {
    Row(modifier = modifier) {
        // With no zodiacs, the row holds a single refresh icon button, and pressing it calls
        // onDismissRequest.
        if (zodiacList.isEmpty()) {
            Button(
                onClick = onDismissRequest,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                ),
                elevation = elevation,
            ) {
                Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
            }
        } else {
            zodiacList.forEach {
                // Each card gets weight 1f, so all cards share the row width equally, and 1 dp of
                // horizontal padding keeps neighbours apart.
                ZodiacCard(
                    modifier = Modifier
                        .padding(horizontal = 1.dp)
                        .weight(1f)
                        .wrapContentHeight(),
                    zodiac = it,
                    languageCode = languageCode,
                    isPigAlternate = isPigAlternate,
                    onClick = onClick,
                )
            }
        }
    }
}

@Composable
fun ColumnScope.YearAgeRow(
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    isLargeDialog: Boolean,
    arrangement: Arrangement.Horizontal = Arrangement.Start,
    text1: String,
    text2: String,
    text3: String,
    text4: String,
){
    Row(modifier = modifier, horizontalArrangement = arrangement) {
        ZodiacTextRow(
            isLargeDialog = isLargeDialog,
            text1 = text1,
            text2 = text2)
        // This spacer uses the same dimension as the spacer in the card header, which keeps the
        // two grids aligned.
        Spacer(
            modifier = Modifier.width(dimensionResource(id = if(isLargeDialog) R.dimen.large_dialog_cell_chinese_zodiac_middle_space else R.dimen.monthly_chinese_zodiac_middle_space))
        )
        ZodiacTextRow(
            isLargeDialog = isLargeDialog,
            text1 = text3,
            text2 = text4)
    }
}

@Composable
fun RowScope.ZodiacText(
    modifier: Modifier = Modifier.wrapContentWidth().wrapContentHeight(),
    isLargeDialog: Boolean,
    text: String,
    fontSize: TextUnit = with(LocalDensity.current) {
        dimensionResource(id = if (isLargeDialog) R.dimen.large_dialog_cell_chinese_year_age else R.dimen.monthly_chinese_zodiac_year_n_age).toSp()
    },
) {
    // Large dialogs show the text at its full size and let it take as many lines as it needs.
    if (isLargeDialog) {
        Text(
            text = text,
            modifier = modifier,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = fontSize,
        )
    } else {
        // Shrinks the text down to 1.sp when it does not fit
        AutoResizeText(
            modifier,
            text,
            FontSizeRange(1.sp, fontSize),
            MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
        )
    }
}

@Composable
fun RowScope.ZodiacTextRow(
    modifier: Modifier = Modifier.weight(1f).wrapContentHeight(),
    isLargeDialog: Boolean,
    arrangement: Arrangement.Horizontal = Arrangement.SpaceBetween,
    text1: String,
    text2: String,
) {
    // SpaceBetween puts text1, the year, at the left edge and text2, the padded age, at the right
    // edge of the half.
    Row(modifier = modifier, horizontalArrangement = arrangement) {
        ZodiacText(
            isLargeDialog = isLargeDialog,
            text = text1)
        ZodiacText(
            isLargeDialog = isLargeDialog,
            text = text2)
    }
}
