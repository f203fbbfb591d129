/*
 * Turns the account's nullable server settings into display settings that are always complete. The
 * first day of the week falls back to a default the caller supplies, and every other unset value
 * falls back to this class's own defaults.
 */
package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import com.velrobex.yunocalendar.revamp.data.remote.model.AccountSettings
import java.util.Calendar

/** The account's calendar display settings with every unset value replaced by its default. */
data class AccountSettingsUiState(
    val calendarStyle: Int = 1,
    val calendarFirstDayOfWeek: Int = Calendar.SUNDAY,
    val showChineseDateLabel: Boolean = true,
    val showHijriDateLabel: Boolean = false,
    val showJawaDateLabel: Boolean = false,
    val showHindiDateLabel: Boolean = false,
    val showHorseRaceIcon: Boolean = false,
    val showFestivalImage: Boolean = true,
    val showSchoolHolidayHighlight: Boolean = false,
) {
    companion object {
        /**
         * Null settings give all the defaults with the caller's first day of the week. Otherwise
         * each field falls back on its own: settings with only calendarStyle set to 2 give style 2
         * and every other value at its default.
         */
        fun from(settings: AccountSettings?, defaultFirstDayOfWeek: Int): AccountSettingsUiState {
            // Built first so that the caller's first day of the week is the fallback for that
            // field.
            val defaults = AccountSettingsUiState(calendarFirstDayOfWeek = defaultFirstDayOfWeek)
            if (settings == null) return defaults
            return AccountSettingsUiState(
                calendarStyle = settings.calendarStyle ?: defaults.calendarStyle,
                calendarFirstDayOfWeek = settings.calendarFirstDayOfWeek ?: defaults.calendarFirstDayOfWeek,
                showChineseDateLabel = settings.enableCalendarChineseDateLabel ?: defaults.showChineseDateLabel,
                showHijriDateLabel = settings.enableCalendarHijriDateLabel ?: defaults.showHijriDateLabel,
                showJawaDateLabel = settings.enableCalendarJawaDateLabel ?: defaults.showJawaDateLabel,
                showHindiDateLabel = settings.enableHindiDateLabel ?: defaults.showHindiDateLabel,
                showHorseRaceIcon = settings.enableCalendarHorseRaceIcon ?: defaults.showHorseRaceIcon,
                showFestivalImage = settings.enableCalendarFestivalImage ?: defaults.showFestivalImage,
                showSchoolHolidayHighlight = settings.enableCalendarSchoolHolidayHighlight ?: defaults.showSchoolHolidayHighlight,
            )
        }
    }
}
