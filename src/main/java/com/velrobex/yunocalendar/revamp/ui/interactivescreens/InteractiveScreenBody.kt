package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calendar.drawCalendarCell
import app.chinesezodiac.ui.ZodiacCard
import app.chinesezodiac.ui.ZodiacList
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import com.velrobex.calendardatamodel.model.CalCell
import app.solnolix.yearContent
import com.velrobex.thailandcalendar.chinese.R
import java.util.Locale

/** The interactive calendar by state: the month grid with its navigation, the long weekends, a spinner or an error. */
@Composable
fun InteractiveScreenBody(
    alpha: MutableState<Float>,
    viewModel: Interactive2ViewModel,
    enabled: Boolean,
    accountSettingsUiFlow: State<AccountSettingsUiState>,
    calendarMonthUiFlow: State<InteractiveUiState>,
) {
    // Fills the screen and fades the whole content by the shared alpha value.
    Box(modifier = Modifier.fillMaxSize().alpha(alpha.value)) {
        // Covers each InteractiveUiState, so any new state needs its own branch here.
        when (val state = calendarMonthUiFlow.value) {
            is InteractiveUiState.Loading ->
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))

            is InteractiveUiState.Error ->
                Text(
                    text = state.message.asString(),
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                    textAlign = TextAlign.Center,
                )

            is InteractiveUiState.CalendarMonth ->
                CalendarMonthBody(state, viewModel, enabled, accountSettingsUiFlow.value)

            is InteractiveUiState.LongWeekends ->
                // The long weekends draw their titles white, so they are hosted on a dark background.
                yearContent(
                    modifier = Modifier.fillMaxSize().background(colorResource(R.color.long_weekend_background))
                        .verticalScroll(rememberScrollState()),
                    solnoLixYear = state.solnoLix.solnoLixYear,
                    languageCode = state.solnoLix.languageCode,
                )
        }
        // A zodiac sign's card, opened from the month's signs.
        val dialog = viewModel.dialogState.collectAsState().value
        // Only the zodiac state opens a dialog. Closing it from outside the card or from inside it
        // both call dismissDialog, which also turns interaction back on.
        if (dialog is InteractiveDialogState.ChineseZodiacInfo) {
            Dialog(onDismissRequest = { viewModel.dismissDialog() }) {
                ZodiacCard(isLargeDialog = true, zodiac = dialog.zodiac, onDismissRequest = { viewModel.dismissDialog() })
            }
        }
    }
}

@Composable
private fun CalendarMonthBody(
    state: InteractiveUiState.CalendarMonth,
    viewModel: Interactive2ViewModel,
    enabled: Boolean,
    accountSettings: AccountSettingsUiState,
) {
    val navigation = state.navigation
    val month = state.month
    // The whole month body scrolls as one column.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Disabled while the screen is disabled or when the navigation reports no earlier
            // month; the view model clamps the move anyway.
            TextButton(onClick = { viewModel.showPreviousMonth() }, enabled = enabled && navigation.hasPrevious) {
                Text(navigation.previousLabel)
            }
            // "MMMM yyyy" in the state's locale gives, in English, "March 2024".
            val title = java.time.YearMonth.of(navigation.year, navigation.month)
                .format(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", state.locale))
            // Tapping the title opens the month-year picker.
            Text(
                text = title,
                modifier = Modifier.clickable(enabled = enabled) { viewModel.showMonthYearPicker() },
                fontWeight = FontWeight.Bold,
            )
            TextButton(onClick = { viewModel.showNextMonth() }, enabled = enabled && navigation.hasNext) {
                Text(navigation.nextLabel)
            }
        }
        // The compact style carries its weekday labels in its first column.
        if (accountSettings.calendarStyle != 2) Row(modifier = Modifier.fillMaxWidth()) {
            // Drawn only outside style 2, one equal-width label per weekday.
            for (label in month.dayLabels) {
                Text(
                    text = label,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    fontSize = 12.sp,
                    color = colorResource(R.color.text_secondary),
                )
            }
        }
        // Cells are cut into rows of month.columns and only month.rows rows are drawn. With 42
        // cells, 7 columns and 5 rows, the last 7 cells are dropped.
        for (week in month.cells.chunked(month.columns).take(month.rows)) {
            Row(modifier = Modifier.fillMaxWidth()) {
                for (cellItem in week) {
                    // Tapping a cell selects its day, but only while the screen is enabled and
                    // only for cells that are not weekday labels.
                    val cell = cellItem.calCell
                    // Uses the same yyyyMMdd form as selectDate, with Locale.US keeping the digits
                    // ASCII.
                    val dateKey = String.format(Locale.US, "%04d%02d%02d", cell.year, cell.month, cell.day)
                    // The selected cell is drawn on the primary background color.
                    val isSelected = dateKey == state.screenState.selectedDateKey
                    // Drawn by the cell's type: weekday label, plain, weekend or festival day, or empty.
                    drawCalendarCell(
                        calendarCellItem = cellItem,
                        index = month.cells.indexOf(cellItem),
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(if (accountSettings.calendarStyle == 2) 1f else 0.8f)
                            .then(if (isSelected) Modifier.background(colorResource(R.color.light_primary_color)) else Modifier),
                        content = { _, _ -> if (enabled && cell.type != CalCell.VIEW_TYPE_WEEKDAY_LABEL) viewModel.selectDate(dateKey) },
                        showLunar = accountSettings.showChineseDateLabel,
                        showHijri = accountSettings.showHijriDateLabel,
                        showHindi = accountSettings.showHindiDateLabel,
                        showEventIcons = true,
                        languageCode = month.languageCode,
                        countryFlavor = "thailand",
                        targetAudienceFlavor = "chinese",
                        highlightFestivals = accountSettings.showFestivalImage,
                    )
                }
            }
        }
        // The month's zodiac signs, six to a row; a sign opens its card.
        val zodiacs = viewModel.zodiacsOfMonth.collectAsState().value
        // Remembered per view model, so the click handler is not rebuilt on each recomposition.
        val onZodiacClick = remember(viewModel) { OnChineseZodiacClick(viewModel) }
        // Six signs to a row; the last row may be shorter, and an empty list draws no rows.
        for (row in zodiacs.chunked(6)) {
            ZodiacList(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
                zodiacList = row,
                languageCode = month.languageCode,
                onClick = { if (enabled) onZodiacClick(it) },
            )
        }
        Text(
            text = month.copyright.asString(),
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            textAlign = TextAlign.Center,
            fontSize = 10.sp,
            color = colorResource(R.color.text_secondary),
        )
    }
}
