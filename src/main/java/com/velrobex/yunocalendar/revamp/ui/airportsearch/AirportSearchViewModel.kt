package com.velrobex.yunocalendar.revamp.ui.airportsearch

import android.location.Location
import androidx.lifecycle.viewModelScope
import airportsearch.AirportSearchView
import app.data.ApiResult
import app.data.DataManager
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Finds airports by typed text, or near the user's location, through the data manager. */
@HiltViewModel
class AirportSearchViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseViewModel<DataManager, AirportSearchView>(dataManager, schedulerProvider) {

    private var searchJob: Job? = null

    /** Searches [query] after a short pause in typing; a newer query cancels the pending one. Blank text searches nothing. */
    fun searchAirports(query: String) {
        searchJob?.cancel()
        val text = query.trim()
        if (text.isEmpty()) {
            setLoadingVisible(false)
            return
        }
        searchJob = viewModelScope.launch {
            delay(SEARCH_DELAY_MS)
            setLoadingVisible(true)
            show(dataManager.searchAirport(text))
        }
    }

    /** Lists the airports near [location], each marked as nearby. */
    fun searchNearbyAirports(location: Location) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            setLoadingVisible(true)
            val result = dataManager.searchAirport(location)
            result.data?.forEach { it.isNearbyAirport = true }
            show(result)
        }
    }

    private fun show(result: ApiResult<List<Airport>>) {
        setLoadingVisible(false)
        if (result.status == ApiResult.STATUS_SUCCESS) {
            view?.showAirports(result.data.orEmpty())
        } else {
            result.error?.let { view?.showErrorMessage(it) }
        }
    }

    companion object {
        private const val SEARCH_DELAY_MS = 500L
    }
}
