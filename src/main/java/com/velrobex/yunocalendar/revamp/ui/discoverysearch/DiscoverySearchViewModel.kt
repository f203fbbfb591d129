/*
 * Runs a discovery search through the data manager and publishes the results as rows ready for a
 * list. The query is lower-cased first. Matches are grouped by category id, and a header row goes
 * before each group. Any exception goes to handleError, and the loading flag is cleared in a
 * finally block.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverysearch

import androidx.lifecycle.MutableLiveData
import app.base.BaseAdsViewModel
import app.data.DataManager
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import dagger.hilt.android.lifecycle.HiltViewModel
import discoverysearch.DiscoverySearchView
import java.util.Locale
import javax.inject.Inject

/** Discovery search: the matches of a query, grouped under a header row (id -1) per category. */
@HiltViewModel
class DiscoverySearchViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseAdsViewModel<DiscoverySearchView>(dataManager, schedulerProvider) {

    val discoverySimplifiedListLiveData = MutableLiveData<ArrayList<DiscoverySimplified>>()

    suspend fun searchDiscoveries(query: String) {
        setLoading(true)
        try {
            // The data manager matches against lower-cased fields, so the query is lower-cased too.
            val matches = dataManager.searchDiscoverySimplified(query.lowercase(Locale.getDefault()))
            val rows = ArrayList<DiscoverySimplified>()
            // groupBy keeps the order in which categories first appear. For example, A (category
            // 2), B (category 5) and C (category 2) become [header 2, A, C, header 5, B]. No
            // matches give an empty list.
            for (items in matches.groupBy { it.category.id }.values) {
                // Header rows are marked by id -1 with an empty title and subtitle, and carry the
                // group's category.
                rows.add(DiscoverySimplified(id = -1, title = "", subtitle = "", category = items.first().category))
                rows.addAll(items)
            }
            discoverySimplifiedListLiveData.value = rows
        } catch (e: Exception) {
            handleError(e)
        } finally {
            setLoading(false)
        }
    }
}
