package com.velrobex.yunocalendar.revamp.ui.holiday

import uitext.UiText

/** The holiday screen's year and the labels of its region and month filter buttons. */
data class HolidayFilterUiState(
    val year: Int,
    val canShowPreviousYear: Boolean,
    val canShowNextYear: Boolean,
    val regionFilter: RegionFilterState = RegionFilterState.Unselected,
    val monthLabel: UiText,
)
