package com.velrobex.yunocalendar.revamp.ui.settings

import uitext.UiText

/** The settings screen's state. */
data class SettingsUiState(val settingsUiData: SettingsUiData = SettingsUiData())

/** What the settings rows show and which of them appear. */
data class SettingsUiData(
    val accountText: UiText? = null,
    val isAdFree: Boolean = false,
    val showReferral: Boolean = false,
    val showRestorePurchase: Boolean = false,
    val calendarDataVersion: UiText? = null,
    val hasNewDataAvailable: Boolean = false,
    val isReminderNew: Boolean = false,
    val reminderText: UiText? = null,
    val languageName: String? = null,
    val themeText: UiText? = null,
    val showBirthday: Boolean = false,
    val birthdayValue: String? = null,
    val showLogout: Boolean = false,
    val showAccountDeletion: Boolean = false,
)
