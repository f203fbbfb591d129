/*
 * Keeps the device calendar accounts in LiveData for the accounts dialog and saves an edited list
 * through the data manager on the view-model scope.
 */
package com.velrobex.yunocalendar.revamp.ui.calendaraccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.calendaraccount.AccountDialogListener
import app.data.DataManager
import base.BaseNavigatorViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** The device's calendars as the accounts dialog shows and edits them; every change is saved. */
@HiltViewModel
class CalendarAccountViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseNavigatorViewModel<AccountDialogListener>(dataManager, schedulerProvider) {

    val accounts = MutableLiveData<ArrayList<NcCalendarAccount>>()

    /**
     * Another name for the inherited navigator, so reading or setting it reads or sets the same
     * dialog listener.
     */
    var calendarAccountBaseFragment: AccountDialogListener?
        get() = navigator
        set(value) {
            navigator = value
        }

    fun saveAccounts(list: List<NcCalendarAccount>) {
        // The launched save works on this copy, so later edits to the caller's list do not reach
        // it.
        val copy = ArrayList(list)
        viewModelScope.launch { dataManager.saveCalendarAccounts(copy) }
    }
}
