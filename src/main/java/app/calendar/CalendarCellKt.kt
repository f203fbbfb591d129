/*
 * Renders a month grid in Jetpack Compose. drawCalendarCellList and drawWeekNumberColumn both hand
 * a flat list of CalendarCellItem to drawCalendarRows, which cuts it into rows of a fixed number
 * of cells and calls drawCalendarCell for each, passing the item's position in the list as index.
 * drawCalendarCell reads the item's CalCell type and picks a renderer for weekday labels, plain
 * days, weekends, festive days or empty slots, passing the display flags on. The index and the
 * isCurrentMonth flag together decide which empty slots show footer content, so list order must
 * match grid position. Taps on day and label cells reach the shared content callback with the item
 * and its index.
 */
package app.calendar

import androidx.activity.t_2
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.model.CalendarCellItem
import app.theme.CalendarShapes
import app.util.CalendarCellRules
import com.google.android.gms.internal.ads.FontSizes
import com.velrobex.calendardatamodel.model.CalCell
import com.velrobex.thailandcalendar.chinese.R

/**
 * Draws one grid cell. When isLargeDialog is true, the highlight border is turned off. The
 * highlightWeekends and highlightFestivals flags only change which renderer is used, not whether a
 * cell is drawn. A viewType that matches none of the CalCell constants below draws nothing, since
 * the when has no else branch.
 */
@Composable
fun drawCalendarCell(
    isLargeDialog: Boolean = false,
    calendarCellItem: CalendarCellItem,
    index: Int,
    modifier: Modifier = Modifier,
    content: ((CalendarCellItem, Int) -> Unit)? = { _, _ -> },
    isCurrentMonth: Boolean = false,
    showLunar: Boolean = false,
    showHijri: Boolean = false,
    showHindi: Boolean = false,
    showEventIcons: Boolean = false,
    languageCode: String,
    countryFlavor: String,
    targetAudienceFlavor: String,
    highlightWeekends: Boolean = false,
    highlightFestivals: Boolean = true,
    showCopyright: Boolean = false,
) {
    val viewType = calendarCellItem.calCell.type
    // Day cells get a border when the item is highlighted; weekday labels and empty cells use their own modifiers.
    val itemModifier =
        if (!isLargeDialog && CalendarCellRules.isHighlighted(calendarCellItem)) {
            // The border and tap handler are chained after the caller's modifier, so the border is
            // drawn inside any padding the caller already set; from drawCalendarRows that is the
            // 0.6 dp gap around each cell.
            modifier
                .border(
                    width = dimensionResource(
                        id = if (isLargeDialog) {
                            R.dimen.large_dialog_cell_today_border_width
                        } else {
                            R.dimen.today_border_width
                        },
                    ),
                    color = t_2.D(),
                    shape = CalendarShapes.cellShape,
                )
                .clickable { content?.invoke(calendarCellItem, index) }
        } else {
            // Items that are not highlighted, and every item in a large dialog, keep the caller's
            // modifier plus the same tap handler, without a border.
            modifier.clickable { content?.invoke(calendarCellItem, index) }
        }

    when {
        // Weekday labels put the tap handler straight on the caller's modifier, so they never get
        // the highlight border, even when isHighlighted is true for them.
        viewType == CalCell.VIEW_TYPE_WEEKDAY_LABEL -> {
            WeekdayLabels.drawWeekdayCell(
                modifier = modifier.clickable { content?.invoke(calendarCellItem, index) },
                calendarCellItem = calendarCellItem,
                languageCode = languageCode,
                countryFlavor = countryFlavor,
                isLargeDialog = isLargeDialog,
            )
        }

        // Plain days use itemModifier, so a highlighted day gets both the border and the tap
        // handler.
        viewType == CalCell.VIEW_TYPE_NORMAL_DAY -> {
            CalendarCell.drawSolarDayOfMonth(
                isLargeDialog = isLargeDialog,
                calendarCellItem = calendarCellItem,
                modifier = itemModifier,
                showLunar = showLunar,
                showHijri = showHijri,
                showHindi = showHindi,
                showEventIcons = showEventIcons,
                countryFlavor = countryFlavor,
                targetAudienceFlavor = targetAudienceFlavor,
                showCopyright = showCopyright,
            )
        }

        // Saturday and Sunday cells only get the weekend renderer when highlightWeekends is true;
        // otherwise they are drawn exactly like a plain day, with the same arguments.
        viewType == CalCell.VIEW_TYPE_SATURDAY || viewType == CalCell.VIEW_TYPE_SUNDAY -> {
            if (highlightWeekends) {
                WeekendCell.drawCalendarCell(
                    isLargeDialog = isLargeDialog,
                    calendarCellItem = calendarCellItem,
                    modifier = itemModifier,
                    showLunar = showLunar,
                    showHijri = showHijri,
                    showHindi = showHindi,
                    showEventIcons = showEventIcons,
                    countryFlavor = countryFlavor,
                    showCopyright = showCopyright,
                )
            } else {
                CalendarCell.drawSolarDayOfMonth(
                    isLargeDialog = isLargeDialog,
                    calendarCellItem = calendarCellItem,
                    modifier = itemModifier,
                    showLunar = showLunar,
                    showHijri = showHijri,
                    showHindi = showHindi,
                    showEventIcons = showEventIcons,
                    countryFlavor = countryFlavor,
                    targetAudienceFlavor = targetAudienceFlavor,
                    showCopyright = showCopyright,
                )
            }
        }

        // With highlightFestivals false, single and double festive days both fall back to
        // FestivalCellStack with the same arguments, so turning highlighting off sends the two
        // kinds to one renderer.
        viewType == CalCell.VIEW_TYPE_SINGLE_FESTIVE_DAY -> {
            if (highlightFestivals) {
                DualFestivalCell.SingleFestivalCell(
                    isLargeDialog = isLargeDialog,
                    calendarCellItem = calendarCellItem,
                    modifier = itemModifier,
                    showLunar = showLunar,
                    showHijri = showHijri,
                    showHindi = showHindi,
                    showEventIcons = showEventIcons,
                    languageCode = languageCode,
                    countryFlavor = countryFlavor,
                    targetAudienceFlavor = targetAudienceFlavor,
                    showCopyright = showCopyright,
                )
            } else {
                DualFestivalCell.FestivalCellStack(
                    isLargeDialog = isLargeDialog,
                    calendarCellItem = calendarCellItem,
                    modifier = itemModifier,
                    showLunar = showLunar,
                    showHijri = showHijri,
                    showHindi = showHindi,
                    showEventIcons = showEventIcons,
                    languageCode = languageCode,
                    countryFlavor = countryFlavor,
                    targetAudienceFlavor = targetAudienceFlavor,
                    showCopyright = showCopyright,
                )
            }
        }

        // Double festive days follow the same switch as single ones and differ only in the
        // renderer used when highlighting is on.
        viewType == CalCell.VIEW_TYPE_DOUBLE_FESTIVE_DAY -> {
            if (highlightFestivals) {
                DualFestivalCell.DualFestivalCell(
                    isLargeDialog = isLargeDialog,
                    calendarCellItem = calendarCellItem,
                    modifier = itemModifier,
                    showLunar = showLunar,
                    showHijri = showHijri,
                    showHindi = showHindi,
                    showEventIcons = showEventIcons,
                    languageCode = languageCode,
                    countryFlavor = countryFlavor,
                    targetAudienceFlavor = targetAudienceFlavor,
                    showCopyright = showCopyright,
                )
            } else {
                DualFestivalCell.FestivalCellStack(
                    isLargeDialog = isLargeDialog,
                    calendarCellItem = calendarCellItem,
                    modifier = itemModifier,
                    showLunar = showLunar,
                    showHijri = showHijri,
                    showHindi = showHindi,
                    showEventIcons = showEventIcons,
                    languageCode = languageCode,
                    countryFlavor = countryFlavor,
                    targetAudienceFlavor = targetAudienceFlavor,
                    showCopyright = showCopyright,
                )
            }
        }

        // Empty slots get the caller's modifier without a tap handler, so tapping them never calls
        // content.
        viewType == CalCell.VIEW_TYPE_EMPTY -> {
            // Specific trailing empty slots of the grid carry footer content.
            if ((isCurrentMonth && index == 35) || (!isCurrentMonth && (index == 40 || index == 47))) {
                // The footer piece depends on isCurrentMonth. With it true, index 35 gets
                // showEmptyCell and 41 gets showCopyright. With it false, 40 and 47 get
                // showEmptyCell, and 41 and 48 get showCopyright. These tests are only reached for
                // VIEW_TYPE_EMPTY, so a day item at one of these indices is still drawn as a day.
                CalendarFooter.showEmptyCell(
                    isLargeDialog = isLargeDialog,
                    modifier = modifier,
                    countryFlavor = countryFlavor,
                )
            } else if ((isCurrentMonth && index == 41) || (!isCurrentMonth && (index == 41 || index == 48))) {
                CalendarFooter.showCopyright(
                    isLargeDialog = isLargeDialog,
                    modifier = modifier,
                    countryFlavor = countryFlavor,
                )
            } else {
                // Every other empty slot is a bare container that still takes its weighted share
                // of the row, keeping later cells in their columns.
                CalendarFooter.showContainer(modifier = modifier)
            }
        }
    }
}

/**
 * Always draws with isCurrentMonth false, so empty-slot footers fall on indices 40/47 and 41/48.
 * It also uses an aspect ratio of 1, so each cell is square. showCopyright defaults to true here,
 * unlike in drawCalendarCell.
 */
@Composable
fun drawCalendarCellList(
    calendarCellItemList: List<CalendarCellItem>,
    content: ((CalendarCellItem, Int) -> Unit)? = { _, _ -> },
    showLunar: Boolean = false,
    showHijri: Boolean = false,
    showHindi: Boolean = false,
    showEventIcons: Boolean = false,
    languageCode: String,
    countryFlavor: String,
    targetAudienceFlavor: String,
    highlightWeekends: Boolean = false,
    highlightFestivals: Boolean = true,
    showCopyright: Boolean = true,
) {
    // Lays the items out as a seven-column grid.
    drawCalendarRows(
        calendarCellItemList = calendarCellItemList,
        content = content,
        isCurrentMonth = false,
        columns = 7,
        weight = 1f,
        showLunar = showLunar,
        showHijri = showHijri,
        showHindi = showHindi,
        showEventIcons = showEventIcons,
        languageCode = languageCode,
        countryFlavor = countryFlavor,
        targetAudienceFlavor = targetAudienceFlavor,
        highlightWeekends = highlightWeekends,
        highlightFestivals = highlightFestivals,
        showCopyright = showCopyright,
    )
}

/**
 * Walks the list once with a single running index shared across rows. Each Row runs
 * repeat(columns) and bumps index even past the end, so the outer while stops after the row that
 * reaches the list size. columns must be at least 1, since with 0 the index never grows and the
 * loop never ends. Example: 45 items with 7 columns give six full rows and a seventh row of 3
 * cells.
 */
@Composable
fun drawCalendarRows(
    calendarCellItemList: List<CalendarCellItem>,
    content: ((CalendarCellItem, Int) -> Unit)? = { _, _ -> },
    isCurrentMonth: Boolean = false,
    columns: Int = 7,
    weight: Float = 1f,
    showLunar: Boolean = false,
    showHijri: Boolean = false,
    showHindi: Boolean = false,
    showEventIcons: Boolean = false,
    languageCode: String,
    countryFlavor: String,
    targetAudienceFlavor: String,
    highlightWeekends: Boolean = false,
    highlightFestivals: Boolean = true,
    showCopyright: Boolean = false,
) {
    // index is a plain local, not remembered state, so each recomposition restarts from 0 and
    // every item keeps the same position and index.
    var index = 0
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        while (index < calendarCellItemList.size) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                // In a short last row only the existing items are drawn. Because each cell has
                // weight(1f), those cells split the full row width among themselves and come out
                // wider, and through aspectRatio taller, than cells in full rows.
                repeat(columns) {
                    if (index < calendarCellItemList.size) {
                        val currentItem = calendarCellItemList[index]
                        // isLargeDialog is always false from here, so highlighted grid items
                        // always get the border. The weight argument feeds aspectRatio as width
                        // over height: 1f gives square cells, while 1.15f makes a cell 46 dp wide
                        // stand 40 dp tall.
                        drawCalendarCell(
                            isLargeDialog = false,
                            calendarCellItem = currentItem,
                            index = index,
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(weight)
                                .padding(0.6.dp),
                            content = content,
                            isCurrentMonth = isCurrentMonth,
                            showLunar = showLunar,
                            showHijri = showHijri,
                            showHindi = showHindi,
                            showEventIcons = showEventIcons,
                            languageCode = languageCode,
                            countryFlavor = countryFlavor,
                            targetAudienceFlavor = targetAudienceFlavor,
                            highlightWeekends = highlightWeekends,
                            highlightFestivals = highlightFestivals,
                            showCopyright = showCopyright,
                        )
                    }
                    // The increment sits outside the size check, so index also moves over the
                    // unused columns of the last row, and that is what ends the while loop.
                    index++
                }
            }
        }
    }
}

/**
 * Draws a header row of labels from weekNumbers above a grid built by drawCalendarRows. The grid
 * uses isCurrentMonth true, which moves the footer slots to indices 35 and 41, and an aspect ratio
 * of 1.15. The columns parameter sets how many cells go in each grid row. The header has one label
 * per entry of weekNumbers, whatever that count is, so an empty list gives an empty header row.
 */
@Composable
fun drawWeekNumberColumn(
    calendarCellItemList: List<CalendarCellItem>,
    content: ((CalendarCellItem, Int) -> Unit)? = { _, _ -> },
    columns: Int = 6,
    weekNumbers: List<String> = emptyList(),
    showLunar: Boolean = false,
    showHijri: Boolean = false,
    showHindi: Boolean = false,
    showEventIcons: Boolean = false,
    languageCode: String,
    countryFlavor: String,
    targetAudienceFlavor: String,
    highlightWeekends: Boolean = false,
    highlightFestivals: Boolean = true,
    showCopyright: Boolean = true,
) {
    val weekRowCount = columns
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // Each label has weight(1f), so all labels share the row width equally, however many
            // there are.
            weekNumbers.forEachIndexed { index, weekNumber ->
                // The first label uses the month background, the rest the week background.
                val backgroundColor =
                    if (index == 0) {
                        colorResource(id = R.color.colorWeekNumberLabelMonthBackground)
                    } else {
                        colorResource(id = R.color.colorWeekNumberLabelWeekBackground)
                    }
                // Padding is applied before and after the background: the outer 0.6 dp matches the
                // gap between grid cells and stays unpainted, while the inner 2 dp keeps the text
                // off the shaded edge.
                Text(
                    modifier = Modifier
                        .padding(0.6.dp)
                        .weight(1f)
                        .wrapContentHeight()
                        .background(backgroundColor, CalendarShapes.cellShape)
                        .padding(2.dp),
                    text = weekNumber,
                    color = colorResource(id = R.color.colorWeekNumberLabel),
                    fontSize = FontSizes.dpToSp(dimensionResource(id = R.dimen.week_number_text_size)),
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The grid gets the same callback and flags this function received; weekRowCount is only a
        // copy of columns.
        drawCalendarRows(
            calendarCellItemList = calendarCellItemList,
            content = content,
            isCurrentMonth = true,
            columns = weekRowCount,
            weight = 1.15f,
            showLunar = showLunar,
            showHijri = showHijri,
            showHindi = showHindi,
            showEventIcons = showEventIcons,
            languageCode = languageCode,
            countryFlavor = countryFlavor,
            targetAudienceFlavor = targetAudienceFlavor,
            highlightWeekends = highlightWeekends,
            highlightFestivals = highlightFestivals,
            showCopyright = showCopyright,
        )
    }
}
