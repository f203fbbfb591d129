/*
 * Turns the device calendar accounts flow into a summary: the distinct names of the calendars the
 * user selected, each its display name or else its account name, joined by commas and paired with
 * the current READ_CALENDAR check. Clicks are passed to the main fragment, when one is set, to
 * show the calendar picker or to request the permission.
 */
package com.velrobex.yunocalendar.revamp.ui.calendarsettings

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** The calendar settings screen: calendar access and the device calendars the personal events come from. */
@HiltViewModel
class CalendarSettingsViewModel @Inject constructor(
    private val dataManager: DataManager,
) : ViewModel() {

    /**
     * Set from outside; while it is null, both click handlers do nothing.
     */
    var mainFragment: MainFragment? = null

    /** Re-read on every change of the device calendars, so a newly granted permission shows. */
    val uiState: StateFlow<CalendarSettingsUiState> = dataManager.getCalendarAccounts()
        .map { accounts ->
            val names = accounts.filter { it.isSelectedByUser }
                .map { it.calendarDisplayName ?: it.accountName }
                .filterNotNull()
                .distinct()
            // For example, selected calendars named A, B and A give "A, B"; a calendar with
            // neither name is skipped.
            CalendarSettingsUiState(hasCalendarPermission() to names.joinToString(", "))
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CalendarSettingsUiState(hasCalendarPermission() to ""))

    fun onCalendarEventsOwnerAccountsPreferenceClicked() {
        mainFragment?.showCalendarSelectionDialog()
    }

    fun onRequestCalendarPermissionClicked() {
        mainFragment?.requestCalendarEventsPermission()
    }

    /**
     * Checked against the application context each time a state is built; a change in the grant
     * alone does not produce a new state.
     */
    private fun hasCalendarPermission(): Boolean =
        ContextCompat.checkSelfPermission(dataManager.getAppContext(), Manifest.permission.READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED
}
