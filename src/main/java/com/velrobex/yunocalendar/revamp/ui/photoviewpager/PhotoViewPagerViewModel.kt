package com.velrobex.yunocalendar.revamp.ui.photoviewpager

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.viewModelScope
import app.base.BaseAdsViewModel
import app.data.DataManager
import com.google.android.gms.internal.ads.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import photopager.PhotoViewPagerNavigator

/** Photo viewer state: whether the page indicator shows, and the region picker menu action. */
@HiltViewModel
class PhotoViewPagerViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseAdsViewModel<PhotoViewPagerNavigator>(dataManager, schedulerProvider) {

    val showPageIndicator = ObservableBoolean(false)

    /** Loads the region additional info and opens its picker. */
    fun onRegionPickerMenuPressed() {
        viewModelScope.launch {
            try {
                navigator?.openRegionPicker(dataManager.getRegionAdditionalInfo())
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }
}
