package com.velrobex.yunocalendar.revamp.ui.remindersettings

/** The reminder settings screen: the settings (with the master switch's value), a notification prompt, or loading. */
sealed interface ReminderSettingsState {

    data class Loaded(val isReminderEnabled: Boolean) : ReminderSettingsState

    object NotificationDisabled : ReminderSettingsState

    object Loading : ReminderSettingsState
}
