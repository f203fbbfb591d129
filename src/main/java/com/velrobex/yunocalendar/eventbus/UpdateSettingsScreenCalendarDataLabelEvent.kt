package com.velrobex.yunocalendar.eventbus

/** Posted when the calendar data version label of the settings screen should change: label, sub-label and timestamp. */
data class UpdateSettingsScreenCalendarDataLabelEvent(
    val label: String,
    val subLabel: String,
    val timestamp: String,
)
