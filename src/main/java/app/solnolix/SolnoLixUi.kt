/*
 * Renders a year of long-weekend groups as Compose UI. yearContent lays the months out in a
 * wrapping row. Each monthSection lays out its longWeekends through solnoLixSection, and each
 * group arranges its days into a grid of dayCell tiles with a holiday-name header and optional
 * remarks. The month, holiday and day click callbacks are passed unchanged down this chain. One
 * set of handlers given to yearContent therefore receives events from every level, together with
 * the month and group that contain the tapped item. Tile colours come from the day's type and
 * match the three legendBox entries, and sizes, colours and the grid column count are read from
 * resources.
 */
package app.solnolix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.google.accompanist.flowlayout.FlowRow
import com.velrobex.calendardatamodel.model.solnolix.SolnoLix
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixDay
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixMonth
import com.velrobex.calendardatamodel.model.solnolix.SolnoLixYear
import com.velrobex.thailandcalendar.chinese.R
import java.text.DateFormatSymbols
import java.util.Locale
import app.ui.theme.Shapes as AppShapes

/**
 * Draws one day tile showing the weekday label and day number. On a tap it passes the tile's
 * month, group and day to onClick.
 */
@Composable
fun dayCell(
    solnoLixMonth: SolnoLixMonth,
    solnoLix: SolnoLix,
    solnoLixDay: SolnoLixDay,
    languageCode: String,
    onClick: (SolnoLixMonth, SolnoLix, SolnoLixDay) -> Unit = { _, _, _ -> },
) {
    // The same dimension is used for width and height, so every tile is square.
    val cellHeight = dimensionResource(id = R.dimen.long_weekend_cell_height)
    val cellModifier = Modifier
        .width(cellHeight)
        .height(cellHeight)

    // The type selects the fill: 0 is holiday, 1 is weekend and 2 is leave, in the same colours
    // and order as legendBox; any other value falls back to white.
    val bg: Color = when (solnoLixDay.type) {
        0 -> colorResource(id = R.color.long_weekend_holiday)
        1 -> colorResource(id = R.color.long_weekend_weekends)
        2 -> colorResource(id = R.color.long_weekend_leave)
        else -> Color.White
    }
    val cornerRadius = dimensionResource(id = R.dimen.long_weekend_cell_corner_radius)
    val strokeWidth = dimensionResource(id = R.dimen.long_weekend_cell_stroke_width)
    val borderColor = Color.Black

    // Background and border share one rounded shape, so the fill follows the outline. Because
    // clickable comes before the 4dp padding, the whole tile, border included, responds to taps.
    Column(
        modifier = cellModifier
            .background(bg, shape = RoundedCornerShape(cornerRadius))
            .border(
                strokeWidth,
                borderColor,
                shape = RoundedCornerShape(cornerRadius)
            )
            .clickable(onClick = {
                onClick(solnoLixMonth, solnoLix, solnoLixDay)
            })
            .padding(4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        val dayOfWeek = solnoLixDay.dayOfWeek
        // Builds the locale for the weekday label by case-sensitive substring checks. "zh_tw"
        // gives Taiwan, but "zh_TW" only matches "zh" and gets plain Chinese. Any code containing
        // "zh" is handled here, before the separator checks.
        val locale = if (languageCode.contains("zh")) {
            if (languageCode.contains("tw")) {
                java.util.Locale.TAIWAN
            } else if (languageCode.contains("hk")) {
                Locale("zh", "HK")
            } else {
                Locale.CHINESE
            }
        } else if (languageCode.contains("_") || languageCode.contains("-")) {
            // For a code such as "en_us", the text before the first separator becomes the language
            // and the text after it, uppercased, becomes the country, giving Locale("en", "US").
            // Any parts after a second separator are ignored.
            if (languageCode.contains("_")) {
                Locale(
                    languageCode.split("_")[0],
                    languageCode.split("_")[1].uppercase(java.util.Locale.getDefault())
                )
            } else if (languageCode.contains("-")) {
                Locale(
                    languageCode.split("-")[0],
                    languageCode.split("-")[1].uppercase(java.util.Locale.getDefault())
                )
            } else {
                Locale("zh", "CN")
            }
        } else {
            // A code with no separator and no "zh" becomes a language-only locale.
            Locale(languageCode)
        }
        // shortWeekdays is indexed by the Calendar day constants (SUNDAY = 1 through SATURDAY =
        // 7), so dayOfWeek must use that numbering. Index 0 is not a weekday name, and values
        // above 7 throw.
        val dayText =
            DateFormatSymbols(locale).shortWeekdays[dayOfWeek].uppercase(locale)
        // The day number is shown with plain toString, without locale digit formatting.
        val dateText = solnoLixDay.day.toString()

        // Day of week text
        Text(
            text = dayText,
            modifier = Modifier
                .wrapContentSize()
                .padding(top = 0.5.dp),
            color = Color.Black,
            fontSize = 9.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )

        // Day text
        Text(
            text = dateText,
            modifier = Modifier.wrapContentSize(),
            color = Color.Black,
            fontSize = 20.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }
}

/**
 * Shows the legend for the three tile colours. It is an extension on ColumnScope because
 * align(CenterHorizontally) needs a Column parent. The first padding works as an outer margin, and
 * the second, applied after the background, as inner spacing.
 */
@Composable
fun ColumnScope.legendBox() {
    FlowRow(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .wrapContentSize()
            .background(
                colorResource(id = R.color.long_weekend_legend_box_background),
                shape = AppShapes.small
            )
            .align(Alignment.CenterHorizontally)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        legendItem(
            colorResource(id = R.color.long_weekend_holiday),
            stringResource(id = R.string.long_weekend_holiday)
        )
        legendItem(
            colorResource(id = R.color.long_weekend_weekends),
            stringResource(id = R.string.long_weekend_weekends)
        )
        legendItem(
            colorResource(id = R.color.long_weekend_leave),
            stringResource(id = R.string.long_weekend_leave)
        )
    }

}

/**
 * Draws one legend entry: a coloured dot inside a ring, followed by a label. The ring size, stroke
 * width and colour come from resources shared by all entries.
 */
@Composable
fun legendItem(indicatorColor: Color, text: String) {
    // padding(strokeWidth) sits between border and background, so the dot is inset by the stroke
    // on each side. For example, a 12dp indicator with a 2dp stroke gives an 8dp dot, and the ring
    // stays visible around it.
    val indicatorSize = dimensionResource(id = R.dimen.long_weekend_legend_indicator_size)
    val strokeWidth = dimensionResource(id = R.dimen.long_weekend_legend_indicator_stroke_width)
    val strokeColor = colorResource(id = R.color.long_weekend_legend_indicator_stroke)

    Row(
        modifier = Modifier
            .wrapContentSize()
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Colored dot inside a ring
        Spacer(
            modifier = Modifier
                .size(indicatorSize)
                .border(strokeWidth, strokeColor, CircleShape)
                .padding(strokeWidth)
                .background(indicatorColor, shape = CircleShape)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = text,
            color = Color.White,
            style = MaterialTheme.typography.labelSmall.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }
}

/**
 * Draws one month: a clickable title followed by all of its long-weekend groups. The default
 * modifier fills the width, and yearContent does not override it.
 */
@Composable
fun monthSection(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(vertical = 2.dp),
    solnoLixMonth: SolnoLixMonth,
    languageCode: String,
    onMonthClick: (solnoLixMonth: SolnoLixMonth) -> Unit = {},
    onHolidayClick: (
        solnoLixMonth: SolnoLixMonth,
        solnoLix: SolnoLix,
    ) -> Unit = { _, _ -> },
    onDayClick: (
        solnoLixMonth: SolnoLixMonth,
        solnoLix: SolnoLix,
        solnoLixDay: SolnoLixDay,
    ) -> Unit = { _, _, _ -> },
) {
    Column(
        modifier = modifier
    ) {
        // Only the title text triggers onMonthClick; each group below handles its own holiday and
        // day clicks.
        Text(
            text = solnoLixMonth.monthTitle,
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .wrapContentSize()
                .clickable(onClick = {
                    onMonthClick(solnoLixMonth)
                }),
            color = Color.White,
            style = MaterialTheme.typography.labelLarge
        )

        // A month's groups wrap onto further lines when they exceed the available width.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // Groups are drawn in list order; an empty longWeekends leaves only the title.
            for (solnoLix in solnoLixMonth.longWeekends) {
                solnoLixSection(
                    solnoLixMonth = solnoLixMonth,
                    solnoLix = solnoLix,
                    languageCode = languageCode,
                    onHolidayClick = onHolidayClick,
                    onDayClick = onDayClick,
                )
            }
        }
    }
}

/**
 * Lays out one long-weekend group with ConstraintLayout: the holiday name on top, the day grid
 * below it, and remarks below the grid. The name and remarks are stretched to the grid's width, so
 * the three read as one block.
 */
@Composable
fun solnoLixSection(
    solnoLixMonth: SolnoLixMonth,
    solnoLix: SolnoLix,
    languageCode: String,
    onHolidayClick: (
        solnoLixMonth: SolnoLixMonth,
        solnoLix: SolnoLix,
    ) -> Unit = { _, _ -> },
    onDayClick: (
        solnoLixMonth: SolnoLixMonth,
        solnoLix: SolnoLix,
        solnoLixDay: SolnoLixDay,
    ) -> Unit = { _, _, _ -> },
) {
    ConstraintLayout(
        modifier = Modifier
            .wrapContentSize()
            .padding(horizontal = 4.dp, vertical = 2.dp)
    ) {
        val (holidayNameRef, daysRef, remarksRef) = createRefs()

        // Holiday name, as wide as the day grid below it
        Text(
            text = solnoLix.holidayName,
            modifier = Modifier
                .constrainAs(holidayNameRef) {
                    // Linking both ends to the grid with fillToConstraints makes the header
                    // exactly as wide as the grid. It has no top link, so it sits at the top of
                    // the layout, and only its top corners are rounded so it joins the grid.
                    start.linkTo(daysRef.start)
                    end.linkTo(daysRef.end)
                    width = Dimension.fillToConstraints
                }
                .background(
                    colorResource(id = R.color.long_weekend_text_background),
                    shape = AppShapes.small.copy(
                        bottomEnd = CornerSize(0.dp),
                        bottomStart = CornerSize(0.dp)
                    )
                )
                .clickable(onClick = {
                    onHolidayClick(solnoLixMonth, solnoLix)
                })
                .padding(2.dp, 4.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall.copy(
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )

        // Grid of day cells, columnCount cells per row
        Column(
            modifier = Modifier
                .wrapContentSize()
                .constrainAs(daysRef) {
                    top.linkTo(holidayNameRef.bottom)
                }
        ) {
            // Each row holds columnCount tiles. This resource must be positive, or the division
            // and modulo below fail.
            val columnCount =
                LocalContext.current.resources.getInteger(R.integer.long_weekend_grid_column_count)
            val days = solnoLix.solnoLixDayArrayList
            // rowCount always adds one row for the remainder. With columnCount 4, 7 days give 2
            // rows: indices 0 to 3, then 4 to 6. 8 days give 3 rows, and the last row has 0
            // leftover tiles and stays empty.
            val rowCount = (days.size / columnCount) + 1
            val leftOverDays = days.size % columnCount

            for (i in 0..< rowCount) {
                Row(modifier = Modifier.wrapContentSize()) {
                    // The last row draws only the remainder, so index never passes days.size - 1.
                    if (i == rowCount - 1) { //last row
                        for (j in 0..< leftOverDays) {
                            val index = i * columnCount + j
                            val day = days[index]
                            dayCell(
                                solnoLixMonth = solnoLixMonth,
                                solnoLix = solnoLix,
                                solnoLixDay = day,
                                languageCode = languageCode,
                                onClick = onDayClick,
                            )
                        }
                    } else {
                        for (j in 0..< columnCount) {
                            val index = i * columnCount + j
                            val day = days[index]
                            dayCell(
                                solnoLixMonth = solnoLixMonth,
                                solnoLix = solnoLix,
                                solnoLixDay = day,
                                languageCode = languageCode,
                                onClick = onDayClick,
                            )
                        }
                    }
                }
            }
        }

        // Remarks
        Box(
            modifier = Modifier.constrainAs(remarksRef) {
                top.linkTo(daysRef.bottom)
                start.linkTo(daysRef.start)
                end.linkTo(daysRef.end)
                width = Dimension.fillToConstraints
            }
        ) {
            // Remarks appear only when they are non-null and not blank; otherwise the Box stays
            // empty and adds nothing visible below the grid.
            solnoLix.remarks?.let { remarks ->
                if (remarks.isNotBlank()) {
                    Text(
                        text = remarks,
                        modifier = Modifier
                            .padding(vertical = 4.dp)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(
                                colorResource(id = R.color.long_weekend_remarks_text_background_transparent_black)
                            )
                            .padding(PaddingValues(2.dp)),
                        color = Color.White,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * Top-level view for a year. The children stack as: optional legendContent, the month sections,
 * the built-in legendBox when showLegend is true, headerContent, then an 8dp gap. Passing
 * legendContent while showLegend stays true shows both legends.
 */
@Composable
fun yearContent(
    modifier: Modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState()),
    solnoLixYear: SolnoLixYear,
    languageCode: String,
    showLegend: Boolean = true,
    legendContent: (@Composable () -> Unit)? = null,
    headerContent: (@Composable () -> Unit)? = null,
    onMonthClick: (solnoLixMonth: SolnoLixMonth) -> Unit = {},
    onHolidayClick: (
        solnoLixMonth: SolnoLixMonth,
        solnoLix: SolnoLix,
    ) -> Unit = { _, _ -> },
    onDayClick: (
        solnoLixMonth: SolnoLixMonth,
        solnoLix: SolnoLix,
        solnoLixDay: SolnoLixDay,
    ) -> Unit = { _, _, _ -> },
) {
    // Scrolling comes from the default modifier. A caller who supplies their own modifier must add
    // verticalScroll if the content can be taller than the screen.
    Column(
        modifier = modifier
    ) {
        if (legendContent != null) {
            legendContent()
            Spacer(modifier = Modifier.height(2.dp))
        }

        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // Months are drawn in the order of solnoLixMonths, each receiving the same callbacks.
            for (solnoLixMonth in solnoLixYear.solnoLixMonths) {
                monthSection(
                    solnoLixMonth = solnoLixMonth,
                    languageCode = languageCode,
                    onMonthClick = onMonthClick,
                    onHolidayClick = onHolidayClick,
                    onDayClick = onDayClick,
                )
            }
        }

        if (showLegend) {
            // Called inside this Column, which provides the ColumnScope that legendBox needs.
            legendBox()
        }

        // headerContent is drawn here, after the months and the legend, not above them.
        headerContent?.invoke()

        Spacer(modifier = Modifier.height(8.dp))
    }
}
