/*
 * Shows discovery lists in a tabbed pager, either one page per category or a single page for a
 * featured discovery, chosen from JSON extras of the launching intent. onCreate decodes those
 * extras and sets itself as the view model's view, so the view model can call back showCategories,
 * while a featured discovery is set up in onCreate and shown through showFeaturedDiscovery. The
 * pager is filled only while it has no child views. After each fill, and again on resume, the
 * current page index goes to the view model's emitPageSelected. The toolbar menu opens search or a
 * vendor info dialog.
 */
package com.velrobex.yunocalendar.revamp.ui.discoverylist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import analytics.Analytics as ScreenTracker
import com.google.gson.reflect.TypeToken
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.MaterialCommunityIcons
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import com.velrobex.yunocalendar.revamp.data.remote.model.FeaturedDiscovery
import com.velrobex.yunocalendar.revamp.ui.discoverylist.discoverylistitemfragment.DiscoveryListItemFragment
import com.velrobex.yunocalendar.revamp.ui.discoverysearch.DiscoverySearchActivity
import databinding.DiscoveryListBinding as ActivityDiscoveryListBinding
import app.discovery.DiscoveryListView
import app.discovery.loadDiscoveryListItemFragments
import app.discovery.DiscoveryListPageChangeListener
import app.discovery.FeaturedPageChangeListener
import app.discovery.VendorDialogClickListener
import app.ui.base.BaseViewModel
import app.adapter.DiscoveryListPagerAdapter
import androidx.lifecycle.viewModelScope
import app.util.DiscoveryUtils
import app.model.Resource
import serialization.PreferenceHelper
import kotlinx.coroutines.launch
import java.util.ArrayList
import dagger.hilt.android.AndroidEntryPoint
import com.velrobex.yunocalendar.revamp.ui.base.BaseExitAdsActivity

/**
 * Hilt injects this activity through the generated Hilt_DiscoveryListActivity base, which extends
 * BaseExitAdsActivity, and supplies the Hilt view model below through viewModels().
 */
@AndroidEntryPoint(BaseExitAdsActivity::class)
class DiscoveryListActivity : Hilt_DiscoveryListActivity(), DiscoveryListView {

    private val viewModel: DiscoveryListViewModel by viewModels()
    /**
     * Set from the base class's viewDataBinding in onCreate, so every binding!! below needs
     * onCreate to have run first.
     */
    private var binding: ActivityDiscoveryListBinding? = null
    private var optionsMenu: Menu? = null
    private var searchMenuItem: MenuItem? = null

    /**
     * Decoded from the launch intent in onCreate; category takes priority over featuredDiscovery
     * when both are present.
     */
    private var category: Category? = null
    private var featuredDiscovery: FeaturedDiscovery? = null

    companion object {
        /**
         * Passes the category as JSON under CATEGORY_KEY, which onCreate reads back; a null
         * category leaves the extra off, so the screen loads all categories. SINGLE_TOP stops a
         * second copy from starting when one is already at the top of the task.
         */
        fun start(activity: Activity, category: Category?) {
            val intent = Intent(activity,
                DiscoveryListActivity::class.java)
            category?.let {
                intent.putExtra("CATEGORY_KEY",
                    PreferenceHelper()
                        .toJson(category))
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity.startActivity(intent)
        }
    }

    override fun getBaseViewModel(): BaseViewModel<*, *>? {
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_discovery_list
    }

    override fun getTrackingName(): String {
        return "DiscoveryListActivity"
    }

    /**
     * Each Resource pairs a category (first) with its tab title (second), and the category id goes
     * into the fragment's arguments. For example, three categories give three tabs, all kept alive
     * by an offscreen limit of 3, while one category gives a single page with the tab strip
     * hidden.
     */
    override fun showCategories(categories: ArrayList<Resource<Category, String>>) {
        val viewPager = binding!!.viewPager
        // A repeated call skips the build and leaves the existing pages as they are.
        if (viewPager.childCount <= 0) {
            val adapter = DiscoveryListPagerAdapter(supportFragmentManager)
            for (categoryTitlePair in categories) {
                val fragment = DiscoveryListItemFragment()
                val bundle = Bundle()
                bundle.putInt("categoryId", categoryTitlePair.first.id)
                fragment.arguments = bundle
                adapter.fragments.add(fragment)
                adapter.titles.add(categoryTitlePair.second)
            }
            viewPager.offscreenPageLimit = categories.size
            viewPager.adapter = adapter
            viewPager.addOnPageChangeListener(DiscoveryListPageChangeListener(
                adapter,
                this))
            val tabLayout = binding!!.tabLayout
            tabLayout.setupWithViewPager(binding!!.viewPager)
            if (categories.size <= 1) {
                binding!!.tabLayout.visibility = View.GONE
            }
        }
        // Runs on every call, so the current index reaches the view model even when the build was
        // skipped.
        val currentItemIndex = viewPager.currentItem
        viewModel.emitPageSelected(currentItemIndex)
    }

    /**
     * The NO_ANIMATION flag and overridePendingTransition(0, 0) both suppress the transition to
     * the search screen.
     */
    override fun openSearch() {
        val intent = Intent(this, DiscoverySearchActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        overridePendingTransition(0,
            0)
        startActivity(intent)
    }

    /**
     * Forwards the selection to the view model of the fragment at that position. Nothing happens
     * if the pager has no adapter yet or the page is not a DiscoveryListItemFragment.
     */
    override fun onPageSelected(position: Int) {
        val adapter = binding!!.viewPager.adapter as DiscoveryListPagerAdapter?
        if (adapter != null && adapter.getFragment(position) != null && adapter.getFragment(position) is DiscoveryListItemFragment) {
            (adapter.getFragment(position) as DiscoveryListItemFragment).getViewModel()
            (adapter.getFragment(position) as DiscoveryListItemFragment).getViewModel().onPageSelected()
        }
    }

    /**
     * The positive button is handled by VendorDialogClickListener, and null is passed as the last
     * listener argument.
     */
    override fun showVendorDialog() {
        showAlertDialog(getString(R.string.discover_screen_title),
            getString(R.string.discover_vendor_text),
            getString(android.R.string.ok),
            getString(android.R.string.cancel),
            VendorDialogClickListener(this),
            null)
    }

    /**
     * Builds one page whose fragment gets the featured discovery as JSON under featuredDiscovery,
     * titled with its name. The tab strip is always hidden because there is only one page, and
     * FeaturedPageChangeListener takes the place of the category listener.
     */
    override fun showFeaturedDiscovery(featuredDiscovery: FeaturedDiscovery) {
        val viewPager = binding!!.viewPager
        if (viewPager.childCount <= 0) {
            val adapter = DiscoveryListPagerAdapter(supportFragmentManager)
            val fragment = DiscoveryListItemFragment()
            val bundle = Bundle()
            bundle.putString("featuredDiscovery", PreferenceHelper().toJson(featuredDiscovery))
            fragment.arguments = bundle
            adapter.fragments.add(fragment)
            adapter.titles.add(featuredDiscovery.name)
            viewPager.offscreenPageLimit = 1
            viewPager.adapter = adapter
            viewPager.addOnPageChangeListener(FeaturedPageChangeListener(adapter))
            val tabLayout = binding!!.tabLayout
            tabLayout.setupWithViewPager(binding!!.viewPager)
            binding!!.tabLayout.visibility = View.GONE
        }
        val currentItemIndex = viewPager.currentItem
        viewModel.emitPageSelected(currentItemIndex)
    }

    override fun onPrepareScreen() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = viewDataBinding as ActivityDiscoveryListBinding?
        viewModel.view = this
        // Blank or missing strings are skipped, so the matching field stays null.
        val extras = intent.extras
        if (extras != null) {
            val categoryKeyJson = extras.getString("CATEGORY_KEY")
            val preferenceHelper = PreferenceHelper()
            if (!categoryKeyJson.isNullOrBlank()) {
                category = preferenceHelper
                    .fromJsonType(categoryKeyJson, object : TypeToken<Category>() {}.type) as Category?
            }
            val featuredDiscoveryKeyJson = extras.getString("FEATURED_DISCOVERY_KEY")
            if (!featuredDiscoveryKeyJson.isNullOrBlank()) {
                featuredDiscovery = preferenceHelper
                    .fromJsonType(featuredDiscoveryKeyJson, object : TypeToken<FeaturedDiscovery>() {}.type) as FeaturedDiscovery?
            }
        }
        // The tracked screen name uses the category's English title, while the view model's title
        // follows dataManager's language.
        if (category != null) {
            viewModel.showCategory(category)
            ScreenTracker.logScreen(this,
                "Discovery List " + DiscoveryUtils.getTitle(category!!,
                    "en"))
        } else if (featuredDiscovery != null) {
            // Uses the same guard as the view model's showCategory, so nothing is set up while a
            // load is in progress. Otherwise the title becomes the discovery's name, and the
            // single page is built through the view model's view, which onCreate set to this
            // activity.
            val model = viewModel
            val discovery = featuredDiscovery
            if (!model.loadingState.isLoading) {
                if (discovery == null) {
                    model.title.set(model.getString(R.string.discover_all_categories_title))
                    model.setLoading(shouldIncrement = true)
                    model.setContentVisible(false)
                    model.viewModelScope.launch { model.loadDiscoveryListItemFragments() }
                } else {
                    model.title.set(discovery.name)
                    model.view?.showFeaturedDiscovery(discovery)
                }
            }
            ScreenTracker.logScreen(this,
                "Discovery List " + featuredDiscovery!!.name)
        } else {
            // With neither extra, a null category makes the view model load all categories itself.
            viewModel.showCategory(null)
            ScreenTracker.logScreen(this,
                "Discovery List")
        }
        // The toolbar becomes the action bar so the up button and the menu appear; actionBar!!
        // relies on setSupportActionBar having installed it.
        setSupportActionBar(binding?.toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Icons are Iconify Material Community glyphs in white at action-bar size. The findItem
     * results are used without checks, so the menu resource must contain action_search and
     * action_info.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_discovery_list,
            menu)
        this.optionsMenu = menu
        this.searchMenuItem = menu.findItem(R.id.action_search)
        val searchMenuIcon = IconDrawable(this,
            MaterialCommunityIcons.mdi_magnify)
            .colorRes(android.R.color.white)
            .actionBarSize()
        this.searchMenuItem!!.setIcon(searchMenuIcon)

        val menuInfo = menu.findItem(R.id.action_info)
        val infoMenuIcon = IconDrawable(this,
            MaterialCommunityIcons.mdi_information_outline)
            .colorRes(android.R.color.white)
            .actionBarSize()
        menuInfo.setIcon(infoMenuIcon)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // Search and info go through viewModel.view, which is this activity once onCreate has
            // set it; if that view is null, the item is still reported as handled.
            R.id.action_search -> {
                viewModel.view?.openSearch()
                return true
            }
            R.id.action_info -> {
                viewModel.view?.showVendorDialog()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // On return to the screen, the selected index is sent again so the visible page can react.
        // This is skipped unless the inherited resumed flag is set, and while the pager has no
        // child views.
        if (resumed) {
            val viewPager = binding!!.viewPager
            if (viewPager.childCount > 0) {
                val currentItemIndex = viewPager.currentItem
                viewModel.emitPageSelected(currentItemIndex)
            }
        }
    }


}
