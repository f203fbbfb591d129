/*
 * Holds the discovery list screen's title and loading state, and decides per request whether to
 * show one category directly or start the asynchronous load of all categories. Results go back
 * through the DiscoveryListView set by the activity. emitPageSelected delays page-selection
 * notices by 200 ms with an RxJava timer whose subscription is kept in disposables.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverylist

import androidx.databinding.ObservableField
import app.base.BaseAdsViewModel
import app.data.DataManager
import app.discovery.loadDiscoveryListItemFragments
import app.discovery.DiscoveryListView
import app.discovery.ErrorAction
import app.discovery.PageSelectedAction
import androidx.lifecycle.viewModelScope
import app.util.DiscoveryUtils
import app.model.Resource
import kotlinx.coroutines.launch
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleObserveOn
import io.reactivex.internal.operators.single.SingleSubscribeOn
import io.reactivex.internal.operators.single.SingleTimer
import com.google.android.gms.internal.ads.SchedulerProvider
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class DiscoveryListViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) : BaseAdsViewModel<DiscoveryListView>(dataManager, schedulerProvider) {
    /**
     * Bound screen title; starts empty and is set by showCategory or by the activity for a
     * featured discovery.
     */
    val title = ObservableField("")

    init {
        // Starts not loading with content visible, so showCategory's guard lets the first call
        // through.
        setLoading(shouldIncrement = false)
        setContentVisible(true)
    }

    fun showCategory(category: Category?) {
        // Returns early while the all-categories load is in progress, so repeated calls never start
        // a second load or rebuild the tabs.
        if (loadingState.isLoading) return
        if (category == null) {
            title.set(getString(R.string.discover_all_categories_title))
            // Only the all-categories load runs on; it ends the loading state when it is done.
            setLoading(shouldIncrement = true)
            setContentVisible(false)
            viewModelScope.launch { loadDiscoveryListItemFragments() }
        } else {
            title.set(DiscoveryUtils.getTitle(category, dataManager.getLanguage()))
            val categories = arrayListOf<Resource<Category, String>>()

            // Wraps the single category as a (category, title) pair, which gives a one-page pager
            // with no tab strip.
            categories.add(Resource(category, DiscoveryUtils.getTitle(category, dataManager.getLanguage())))
            view?.showCategories(categories)
        }
    }

    // Notifies the view of the selected page after a short delay
    fun emitPageSelected(selectedIndex: Int) {
        // Builds a 200 ms timer on the computation scheduler, subscribed on the provider's io
        // scheduler and observed on its ui scheduler. PageSelectedAction receives selectedIndex
        // there, and errors go to ErrorAction. A null scheduler throws NullPointerException.
        val unit = TimeUnit.MILLISECONDS
        val timerScheduler = Schedulers.computation()
        if (unit == null) {
            throw NullPointerException("unit is null")
        }
        if (timerScheduler == null) {
            throw NullPointerException("scheduler is null")
        }
        val timer = SingleTimer(200L, unit, timerScheduler)
        val subscribeScheduler = schedulerProvider.io()
        if (subscribeScheduler == null) {
            throw NullPointerException("scheduler is null")
        }
        val subscribedOn = SingleSubscribeOn(timer, subscribeScheduler)
        val observeScheduler = schedulerProvider.ui()
        if (observeScheduler == null) {
            throw NullPointerException("scheduler is null")
        }
        val observedOn = SingleObserveOn(subscribedOn, observeScheduler)
        val observer = ConsumerSingleObserver(PageSelectedAction(this, selectedIndex), ErrorAction(this))
        observedOn.subscribe(observer)
        // Earlier timers are not cancelled, so two calls 100 ms apart each deliver their own
        // index.
        disposables.add(observer)
    }
}
