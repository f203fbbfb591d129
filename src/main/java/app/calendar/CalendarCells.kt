package app.calendar

import androidx.activity.t_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.CalendarCellItem
import app.theme.CalendarShapes
import coil.compose.AsyncImage
import com.velrobex.calendardatamodel.model.FestDay
import com.velrobex.thailandcalendar.chinese.R

/** A normal day cell of the month grid. */
object CalendarCell {
    /**
     * Plain day cell: the standard cell background and no extra layer.
     */
    @Composable
    fun drawSolarDayOfMonth(
        isLargeDialog: Boolean,
        calendarCellItem: CalendarCellItem,
        modifier: Modifier,
        showLunar: Boolean,
        showHijri: Boolean,
        showHindi: Boolean,
        showEventIcons: Boolean,
        countryFlavor: String,
        targetAudienceFlavor: String,
        showCopyright: Boolean,
    ) = dayCell(
        isLargeDialog, calendarCellItem, modifier, colorResource(R.color.colorCalendarCellBackground),
        showLunar, showHijri, showHindi, showEventIcons, countryFlavor, targetAudienceFlavor, showCopyright,
    )
}

/** A Saturday or Sunday cell with the weekend highlight. */
object WeekendCell {
    /**
     * The tint is t_2.B() at 0.08 alpha composited over the standard cell background. The
     * target-audience string passed here is empty, so isThaiGeneralLunar in dayCell is always
     * false for weekend cells.
     */
    @Composable
    fun drawCalendarCell(
        isLargeDialog: Boolean,
        calendarCellItem: CalendarCellItem,
        modifier: Modifier,
        showLunar: Boolean,
        showHijri: Boolean,
        showHindi: Boolean,
        showEventIcons: Boolean,
        countryFlavor: String,
        showCopyright: Boolean,
    ) = dayCell(
        isLargeDialog, calendarCellItem, modifier,
        t_2.B().copy(alpha = 0.08f).compositeOver(colorResource(R.color.colorCalendarCellBackground)),
        showLunar, showHijri, showHindi, showEventIcons, countryFlavor, "", showCopyright,
    )
}

/** Festive day cells: one or two festivals with their images, or the festival names stacked under a plain cell. */
object DualFestivalCell {
    /**
     * The trailing lambda binds to dayCell's last parameter, behind. The image therefore fills the
     * cell under the date text, not over it.
     */
    @Composable
    fun SingleFestivalCell(
        isLargeDialog: Boolean,
        calendarCellItem: CalendarCellItem,
        modifier: Modifier,
        showLunar: Boolean,
        showHijri: Boolean,
        showHindi: Boolean,
        showEventIcons: Boolean,
        languageCode: String,
        countryFlavor: String,
        targetAudienceFlavor: String,
        showCopyright: Boolean,
    ) = dayCell(
        isLargeDialog, calendarCellItem, modifier, colorResource(R.color.colorCalendarCellBackground),
        showLunar, showHijri, showHindi, showEventIcons, countryFlavor, targetAudienceFlavor, showCopyright,
    ) {
        // Only the first festival is drawn. With no festivals the layer is empty and the cell
        // looks like a plain one.
        calendarCellItem.date.festDays.firstOrNull()?.let { festImage(it, Modifier.fillMaxSize()) }
    }

    @Composable
    fun DualFestivalCell(
        isLargeDialog: Boolean,
        calendarCellItem: CalendarCellItem,
        modifier: Modifier,
        showLunar: Boolean,
        showHijri: Boolean,
        showHindi: Boolean,
        showEventIcons: Boolean,
        languageCode: String,
        countryFlavor: String,
        targetAudienceFlavor: String,
        showCopyright: Boolean,
    ) = dayCell(
        isLargeDialog, calendarCellItem, modifier, colorResource(R.color.colorCalendarCellBackground),
        showLunar, showHijri, showHindi, showEventIcons, countryFlavor, targetAudienceFlavor, showCopyright,
    ) {
        // At most two festivals are drawn, and weight(1f) on each splits the height evenly. Two
        // images get half the height each, a single one fills the column, and any third festival
        // is dropped.
        Column(Modifier.fillMaxSize()) {
            calendarCellItem.date.festDays.take(2).forEach { festImage(it, Modifier.fillMaxWidth().weight(1f)) }
        }
    }

    /**
     * This variant draws the festival names in the foreground, so they sit over the bottom of the
     * cell, on top of the date content.
     */
    @Composable
    fun FestivalCellStack(
        isLargeDialog: Boolean,
        calendarCellItem: CalendarCellItem,
        modifier: Modifier,
        showLunar: Boolean,
        showHijri: Boolean,
        showHindi: Boolean,
        showEventIcons: Boolean,
        languageCode: String,
        countryFlavor: String,
        targetAudienceFlavor: String,
        showCopyright: Boolean,
    ) = dayCell(
        isLargeDialog, calendarCellItem, modifier, colorResource(R.color.colorCalendarCellBackground),
        showLunar, showHijri, showHindi, showEventIcons, countryFlavor, targetAudienceFlavor, showCopyright,
        foreground = {
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().wrapContentHeight()) {
                // Each festival gets one centred line, titled by festTitle and ellipsized. The
                // font is 10sp in the large dialog and 6sp otherwise.
                calendarCellItem.date.festDays.forEach { festDay ->
                    Text(
                        text = festTitle(festDay, languageCode),
                        modifier = Modifier.fillMaxWidth(),
                        color = t_2.B(),
                        fontSize = if (isLargeDialog) 10.sp else 6.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        },
    )

    /** The festival's image: its URL, else the app drawable named by its image name. */
    @Composable
    private fun festImage(festDay: FestDay, modifier: Modifier) {
        // A non-blank URL wins. Otherwise the image name is looked up as a drawable of this
        // package, and the 0 that getIdentifier returns for an unknown name counts as no image.
        val context = LocalContext.current
        val model: Any? = festDay.imageUrl?.takeIf { it.isNotBlank() }
            ?: festDay.imageName?.takeIf { it.isNotBlank() }
                ?.let { context.resources.getIdentifier(it, "drawable", context.packageName) }
                ?.takeIf { it != 0 }
        // With neither source nothing is drawn, and the cell background shows through.
        if (model != null) {
            // Crop fills the given bounds and cuts off whatever overflows them.
            AsyncImage(model = model, contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
        }
    }

    /**
     * Example: with labels th and en, languageCode "EN" gives the en title, "fr" falls back to the
     * th title, and an empty label list gives "".
     */
    private fun festTitle(festDay: FestDay, languageCode: String): String =
        (festDay.festLabels.firstOrNull { it.localeName.equals(languageCode, ignoreCase = true) }
            ?: festDay.festLabels.firstOrNull())?.title.orEmpty()
}

/** The weekday header cell of the month grid. */
object WeekdayLabels {
    /**
     * Forwards to drawRegionalWeekdayRow, passing isLargeDialog as isLarge and countryFlavor as
     * region.
     */
    @Composable
    fun drawWeekdayCell(
        modifier: Modifier,
        calendarCellItem: CalendarCellItem,
        languageCode: String,
        countryFlavor: String,
        isLargeDialog: Boolean,
    ) = drawRegionalWeekdayRow(
        isLarge = isLargeDialog,
        data = calendarCellItem,
        modifier = modifier,
        languageCode = languageCode,
        region = countryFlavor,
    )
}

/** The trailing empty cells of the month grid: app icon, copyright, or nothing. */
object CalendarFooter {
    /**
     * Fully qualified so the call reaches the top-level function of the same name rather than
     * calling this member again.
     */
    @Composable
    fun showEmptyCell(isLargeDialog: Boolean, modifier: Modifier, countryFlavor: String) =
        app.calendar.showEmptyCell(flag = isLargeDialog, modifier = modifier, text = countryFlavor)

    /**
     * Qualified for the same reason as showEmptyCell.
     */
    @Composable
    fun showCopyright(isLargeDialog: Boolean, modifier: Modifier, countryFlavor: String) =
        app.calendar.showCopyright(flag = isLargeDialog, modifier = modifier, text = countryFlavor)

    @Composable
    fun showContainer(modifier: Modifier) = app.calendar.showContainer(modifier = modifier)
}

/**
 * A day cell: [background] (then [behind], e.g. festival images) under the day number, the enabled
 * dates, the icons, the copyright on its days, and [foreground].
 */
@Composable
private fun dayCell(
    isLarge: Boolean,
    item: CalendarCellItem,
    modifier: Modifier,
    background: Color,
    showLunar: Boolean,
    showHijri: Boolean,
    showHindi: Boolean,
    showEventIcons: Boolean,
    countryFlavor: String,
    targetAudienceFlavor: String,
    showCopyright: Boolean,
    foreground: @Composable BoxScope.() -> Unit = {},
    behind: @Composable BoxScope.() -> Unit = {},
) {
    // Clipping before painting keeps both the background and the behind layer inside the cell
    // shape.
    Box(modifier = modifier.clip(CalendarShapes.cellShape).background(background)) {
        behind()
        // The large dialog uses its own padding dimension, so the text keeps its proportions in
        // the bigger cell.
        Box(
            modifier = Modifier.fillMaxSize().padding(
                dimensionResource(if (isLarge) R.dimen.large_dialog_cell_calendar_cell_padding else R.dimen.calendar_cell_padding)
            )
        ) {
            // The lunar date runs down the cell's start and the day number takes the rest, so neither covers the other.
            Row(Modifier.fillMaxSize()) {
                if (showLunar) {
                    // IntrinsicSize.Max makes the lunar column as wide as its widest content, and
                    // weight(1f) below gives the day number all the width that is left.
                    Box(Modifier.width(IntrinsicSize.Max)) {
                        drawLunarDate(isLarge = isLarge, data = item, thaiText = countryFlavor, koreanOrText = targetAudienceFlavor)
                    }
                }
                Box(Modifier.weight(1f)) { drawDayOfMonthWithWeight(isLarge = isLarge, data = item, label = countryFlavor) }
            }
            if (showHijri) {
                drawHijriDate(isLarge = isLarge, data = item, isHijriShown = true, text = countryFlavor)
            }
            if (showHindi) {
                drawHindiDate(isLarge = isLarge, data = item, text = countryFlavor)
            }
            if (showEventIcons) {
                // Both checks are case-sensitive substring matches. For example, countryFlavor
                // "thailand", targetAudienceFlavor "general" and showLunar set the flag;
                // "Thailand" would not.
                val isThaiGeneralLunar = showLunar && countryFlavor.contains("thailand") && targetAudienceFlavor.contains("general")
                drawEventIcons(
                    isLarge = isLarge, data = item, isLunarShown = showLunar, isThaiGeneralLunar = isThaiGeneralLunar,
                    isHijriShown = showHijri, isHindiShown = showHindi,
                )
            }
            val date = item.date
            if (showCopyright && ((date.dayOfWeek == 2 && date.day <= 7) || (date.dayOfWeek == 5 && date.day in 21..27))) {
                drawCopyright(isLarge = isLarge)
            }
            // Drawn last so that it lies on top of every other part of the cell.
            foreground()
        }
    }
}
