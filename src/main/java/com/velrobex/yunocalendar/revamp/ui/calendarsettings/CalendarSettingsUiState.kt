package com.velrobex.yunocalendar.revamp.ui.calendarsettings

/** The calendar settings screen: whether calendar access is granted, and the personal events row's summary. */
data class CalendarSettingsUiState(
    val summaryState: Pair<Boolean, String> = false to "",
)
