/*
 * Draws the holiday screen from two state objects and reports every action through its callbacks.
 * The screen keeps no state of its own beyond the list's scroll position. A top row holds the
 * close button, the previous and next year arrows, which filterState enables, and the year. A
 * second row holds the region and month filter buttons. Below them, uiState chooses between the
 * holiday list, nothing at all, or an error message with a retry button.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.festival.FestDayCard
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem

/** The holiday list of a year with year navigation, region and month filters, and a close button. */
@Composable
fun HolidayScreen(
    uiState: HolidayUiState,
    filterState: HolidayFilterUiState,
    onHolidayClick: (FestDayItem) -> Unit,
    onPreviousYearClick: () -> Unit,
    onNextYearClick: () -> Unit,
    onRetryClick: () -> Unit,
    onRegionFilterClick: () -> Unit,
    onMonthFilterClick: () -> Unit,
    onClose: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The close icon has a text description, but the two year arrows do not.
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.common_close))
            }
            // When canShowPreviousYear is false, the arrow is disabled and the callback cannot
            // fire.
            IconButton(onClick = onPreviousYearClick, enabled = filterState.canShowPreviousYear) {
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                text = filterState.year.toString(),
                style = MaterialTheme.typography.titleLarge,
            )
            IconButton(onClick = onNextYearClick, enabled = filterState.canShowNextYear) {
                Icon(Icons.Filled.ArrowForward, contentDescription = null)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            TextButton(onClick = onRegionFilterClick) {
                // A selected region shows its own content; Unselected shows the "all regions"
                // string.
                when (filterState.regionFilter) {
                    is RegionFilterState.Selected -> HolidayTextButtonContent(filterState.regionFilter)
                    RegionFilterState.Unselected -> Text(stringResource(R.string.region_all))
                }
            }
            TextButton(onClick = onMonthFilterClick) {
                // The month label is a UiText, resolved to a string during composition.
                Text(filterState.monthLabel.asString())
            }
        }
        when (uiState) {
            is HolidayUiState.Success -> {
                // Remembered only while the Success branch is shown. Leaving it, for example for
                // Error, and coming back starts a new scroll state.
                val listState = rememberLazyListState()
                // Runs again whenever uiState.data changes and jumps, without animation, to
                // scrollToIndex.
                LaunchedEffect(uiState.data) {
                    listState.scrollToItem(uiState.data.scrollToIndex)
                }
                LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                    // A tap on the card and a tap on its image both call onHolidayClick with the
                    // same item.
                    items(uiState.data.items) { item ->
                        FestDayCard(
                            festDayItem = item,
                            onClick = onHolidayClick,
                            onImageClick = onHolidayClick,
                        )
                    }
                }
            }
            // The Empty state draws nothing below the filter rows.
            HolidayUiState.Empty -> Unit
            is HolidayUiState.Error -> Box(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // A null message falls back to the generic error text.
                    Text(uiState.message ?: stringResource(R.string.error_occurred))
                    // Retry only calls onRetryClick; reloading is left to whoever handles that
                    // callback.
                    Button(onClick = onRetryClick, modifier = Modifier.padding(top = 8.dp)) {
                        Text(stringResource(R.string.retry))
                    }
                }
            }
        }
    }
}
