/*
 * Holds the picker screen's observable state: the header title, image and mosque-icon flag, the
 * list of names shown, and the region data and selected index.
 * RegionAdditionalInfoRegionPickerActivity fills these in during its first setup.
 */
package com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.regionpicker

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import app.data.DataManager
import picker.RegionAdditionalInfoRegionPickerView
import app.base.BaseAdsViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RegionAdditionalInfoRegionPickerViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) : BaseAdsViewModel<RegionAdditionalInfoRegionPickerView>(dataManager, schedulerProvider){

    var title: ObservableField<String> = ObservableField("")

    var imageRes: ObservableInt = ObservableInt(R.drawable.image_placeholder)

    var showMosqueIcon: ObservableBoolean = ObservableBoolean(false)

    val items = ObservableArrayList<String>()

    var regionInfo: RegionAdditionalInfo? = null

    var selectedRegionIndex = -1

    /**
     * The screen starts as loading and not loaded; the activity flips both flags once it has
     * filled items.
     */
    init{
        setDataLoaded(false)
        setLoading(true)
    }

    /**
     * Clearing then adding replaces the whole list in order, and both steps notify the list's
     * observers.
     */
    fun updateItems(newItems: List<String>){
        items.clear()
        items.addAll(newItems)
    }
}
