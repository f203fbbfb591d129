package com.velrobex.yunocalendar.revamp.ui.discoverylist.discoverylistitemfragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseAdsViewModel
import app.data.DataManager
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** One tab of the discovery list: the discoveries of its category and its sub-categories (0 = all), or the featured discovery, loaded when the tab is first selected. */
@HiltViewModel
class DiscoveryListItemViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseAdsViewModel<DiscoveryListItemView>(dataManager, schedulerProvider) {

    var categoryId = 0

    var featuredDiscovery: FeaturedDiscovery? = null

    val discoveries = MutableLiveData<List<DiscoverySimplified>>()

    init {
        setLoadingVisible(true)
    }

    /** Starts the load the first time the tab is selected; later selections keep what was loaded. */
    fun onPageSelected() {
        if (dataLoaded.get() || loadingState.isLoading) return
        viewModelScope.launch { loadDiscoveries() }
    }

    suspend fun loadDiscoveries() {
        setLoading(true)
        val result = dataManager.getDiscoveryData(false)
        setLoading(false)
        setLoadingVisible(false)
        if (result.status == 1) {
            val all = result.data!!.third
            val featured = featuredDiscovery
            // A category tab also lists the discoveries filed under its sub-categories.
            val tabCategory = result.data.second.firstOrNull { it.id == categoryId }
            val categoryIds = setOf(categoryId) + tabCategory?.subcategories.orEmpty().map { it.id }
            val shown = when {
                featured != null -> all.filter { it.id == featured.discoveryId }
                categoryId == 0 -> all
                else -> all.filter { it.category.id in categoryIds }
            }
            discoveries.value = shown
            setDataLoaded(true)
            setContentVisible(true)
        } else {
            handleError(result.error!!)
        }
    }
}
