/*
 * Runs a discovery search screen: a toolbar search box feeds typed text into an Rx stream that
 * trims it, waits for one second without new input, drops empty text and then asks the view model
 * to search in a coroutine. Results come back through the view model's LiveData and replace the
 * adapter's items. A row click goes through the view model's navigator, which onCreate sets to
 * this activity, and ends in onSearchItemClicked, which opens the details screen. The stream is
 * disposed before each new subscription and again in onDestroy.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverysearch

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.MaterialCommunityIcons
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified
import com.velrobex.yunocalendar.revamp.ui.discoverydetails.DiscoveryDetailsActivity
import dagger.hilt.android.AndroidEntryPoint
import databinding.DiscoverySearchBinding
import decoration.StickyHeaderItemDecoration as ItemDecorationColor
import ui.discovery.DiscoveryAdapter
import ui.discovery.DiscoveryActions
import discoverysearch.DiscoverySearchView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import com.velrobex.yunocalendar.revamp.ui.base.BaseExitAdsActivity

@AndroidEntryPoint(BaseExitAdsActivity::class)
class DiscoverySearchActivity : Hilt_DiscoverySearchActivity(), DiscoverySearchView {

    /**
     * Filled by casting the base class's dataBinding in onCreate, so every use goes through ?. and
     * does nothing while it is null.
     */
    var binding: DiscoverySearchBinding? = null

    /**
     * Assigned in onCreate before the LiveData observer is added, because the observer calls
     * updateItems on it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var discoverySimplifiedItemAdapter: DiscoveryAdapter

    private var actionSearchItem: MenuItem? = null
    private var searchView: SearchView? = null
    /**
     * Holds the subscription to the query stream so it can be disposed when the menu is rebuilt
     * and when the activity is destroyed.
     */
    private var searchDisposable: Disposable? = null
    private val searchViewModel by viewModels<DiscoverySearchViewModel>()
    /**
     * Built with the activity as context when the activity is constructed. onSearchItemClicked
     * later reads it back from the RecyclerView to find an item's view.
     */
    private val layoutManager = LinearLayoutManager(this)

    override fun onPrepareScreen() {
    }

    override fun getLayoutResId(): Int = R.layout.activity_discovery_search

    override fun getBaseViewModel(): BaseViewModel<*, *> = searchViewModel

    override fun getTrackingName(): String = "DiscoverySearchActivity"

    override fun onBackPressed() {
        // Window animations are reset before finishScreen runs, so leaving by back uses no custom
        // window animation.
        window.setWindowAnimations(0)
        finishScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = dataBinding as DiscoverySearchBinding?
        searchViewModel.navigator = this
        setSupportActionBar(binding?.toolbar)
        supportActionBar?.title = ""

        // Enabled from the start, so every system back press goes through the onBackPressed
        // override.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        })

        supportActionBar?.setHomeActionContentDescription(getString(android.R.string.search_go))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        AnalyticsHelper.logScreen(this, "Discovery Search Screen")

        binding?.recyclerView?.layoutManager = this@DiscoverySearchActivity.layoutManager
        // The adapter starts with an empty list and is filled only by the LiveData observer below.
        discoverySimplifiedItemAdapter = DiscoveryAdapter(arrayListOf(), searchViewModel.dataManager.getLanguageCode(), false)
        discoverySimplifiedItemAdapter.footerListener = discoveryActionsListener
        binding?.recyclerView?.adapter = discoverySimplifiedItemAdapter
        binding?.recyclerView?.addItemDecoration(ItemDecorationColor(discoverySimplifiedItemAdapter))

        // With ?., no observer is registered if the LiveData is null. Each emitted list replaces
        // the adapter's items for as long as the activity is alive.
        searchViewModel.discoverySimplifiedListLiveData?.observe(this) { discoverySimplifiedList ->
            discoverySimplifiedItemAdapter.updateItems(discoverySimplifiedList)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        actionSearchItem = menu.findItem(R.id.action_search)
        // The !! calls assume R.menu.menu_search contains action_search with a SearchView as its
        // action view.
        searchView = actionSearchItem!!.actionView as SearchView
        actionSearchItem!!.icon = IconDrawable(this, MaterialCommunityIcons.mdi_magnify).colorRes(android.R.color.white).actionBarSize()
        actionSearchItem!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            // Returning true lets the collapse go ahead once searchView.onActionViewCollapsed() has run.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                searchView!!.onActionViewCollapsed()
                return true
            }
        })
        // Rx functionality for search view
        searchDisposable?.dispose()
        // The query listener is attached only when the stream is subscribed, and both submit and
        // every text change emit. For example, typing " tea " and pausing emits "tea" once, 1000
        // ms after the last keystroke. Whitespace-only input trims to "" and is filtered out.
        searchDisposable = Observable.create<String> { emitter ->
            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    emitter.onNext(query)
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    emitter.onNext(newText)
                    return true
                }
            })
        }
            .map { query -> query.trim() }
            .debounce(1000, TimeUnit.MILLISECONDS, Schedulers.computation())
            .filter { query -> query.isNotEmpty() }
            .subscribe { query ->
                val model = searchViewModel
                // Debounce delivers on the computation scheduler, so the search is launched in
                // viewModelScope, which runs on the main dispatcher and is cancelled when the view
                // model is cleared.
                model.viewModelScope.launch {
                    model.searchDiscoveries(query)
                }
            }

        // Expanding right away opens the search field as soon as the menu is shown.
        actionSearchItem?.expandActionView()
        return true
    }

    /**
     * Property initializers run when the activity is constructed, so this is already set when
     * onCreate assigns it as footerListener. Header and footer actions do nothing.
     */
    private val discoveryActionsListener = object : DiscoveryActions.Listener {

        override fun onHeaderAction() {
        }

        override fun onFooterAction() {
        }

        override fun onItemClick(position: Int, item: DiscoverySimplified) {
            searchViewModel.navigator?.onSearchItemClicked(position, item)
        }
    }

    override fun onSearchItemClicked(position: Int, discoverySimplified: DiscoverySimplified) {
        // findViewByPosition returns null for a row that is not laid out, so imageView can be null
        // when it is passed to DiscoveryDetailsActivity.start.
        val itemView = binding?.recyclerView?.layoutManager?.findViewByPosition(position)
        val imageView: ImageView? = itemView?.findViewById<ImageView>(R.id.image_view_discovery)
        DiscoveryDetailsActivity.start(this, discoverySimplified, imageView)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so that no debounced query reaches the view model after
        // the screen is gone.
        searchDisposable?.dispose()
        searchDisposable = null
        super.onDestroy()
    }

    companion object
}
