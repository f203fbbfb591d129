/*
 * Models the Discover tab as one of four exclusive states, which a consumer matches by subtype to
 * choose what to draw.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery

/** State of the main screen's Discover tab: loading, failed, empty, or the loaded discovery content. */
sealed class MainUiState {
    object Loading : MainUiState()

    object Empty : MainUiState()

    /**
     * The throwable is nullable, so an error state may carry no cause.
     */
    data class Error(val throwable: Throwable?) : MainUiState()

    /**
     * Bundles all the loaded lists with the language code they were loaded for.
     */
    data class Mixed(
        val featuredDiscoveryList: List<FeaturedDiscovery>,
        val discoverCategoryList: List<Category>,
        val currentDeals: List<DiscoverySimplified>,
        val upcomingDeals: List<DiscoverySimplified>,
        val languageCode: String,
    ) : MainUiState()
}
