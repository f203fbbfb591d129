package com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.zonepicker

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import app.data.DataManager
import base.BaseNavigatorViewModel
import base.ZonePickerNavigator
import com.google.android.gms.internal.ads.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Zone picker state: the zone names of the chosen region, kept across recreation. */
@HiltViewModel
class RegionAdditionalInfoZonePickerViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseNavigatorViewModel<ZonePickerNavigator>(dataManager, schedulerProvider) {

    /** Changes to this list notify its observers, so the shown list follows it. */
    val zoneNames = ObservableArrayList<String>()

    /** True once the zone names are filled in. */
    val contentVisibility: ObservableBoolean
        get() = contentVisible
}
