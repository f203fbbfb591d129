/*
 * Shows a swipeable pager of gallery items passed in through intent extras, with optional banner
 * and interstitial ads and an optional region-picker menu button. The start helper packs the item
 * list as one serialised string plus several flags. onCreate reads them back, builds the adapter,
 * attaches the page listener and opens the chosen page. Between onStart and onStop the activity is
 * registered on EventBus, so zoom-animation and finish events reach it. Back and up presses go
 * through the interstitial check first.
 */
package com.velrobex.yunocalendar.revamp.ui.photoviewpager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import ads.AdsManager
import animation.ImageAnimations
import app.ui.base.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.MaterialCommunityIcons
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.eventbus.FinishActivityEvent
import com.velrobex.yunocalendar.eventbus.ShowZoomImageAnimation
import com.velrobex.yunocalendar.model.GalleryItem
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.regionpicker.RegionAdditionalInfoRegionPickerActivity
import databinding.PhotoViewPagerBinding as ActivityPhotoViewPagerBinding
import photoadapter.PhotoViewPagerAdapter
import photopager.PhotoViewPagerNavigator
import dagger.hilt.android.AndroidEntryPoint
import com.velrobex.yunocalendar.revamp.ui.base.BaseInterstitialAdsActivity

/**
 * Acts as the view model's navigator, so the view model can call openRegionPicker back on this
 * activity.
 */
@AndroidEntryPoint(BaseInterstitialAdsActivity::class)
class PhotoViewPagerActivity : Hilt_PhotoViewPagerActivity(), PhotoViewPagerNavigator {
    private val viewModel: PhotoViewPagerViewModel by viewModels()

    private lateinit var binding: ActivityPhotoViewPagerBinding
    /**
     * Index of the page on screen: seeded from the extras, defaulting to 0, and updated by the
     * page listener on every selection.
     */
    private var selectedItemIndex = 0
    /**
     * Stays null when the extras are missing or empty, but in that case the activity finishes
     * before anything reads it.
     */
    private var galleryItems: ArrayList<GalleryItem>? = null
    /**
     * Holds binding.zoomImageView, which is the target of the zoom animation run on
     * ShowZoomImageAnimation.
     */
    private lateinit var adView: ImageView
    private var adapter: PhotoViewPagerAdapter? = null
    /**
     * These three flags keep their defaults only until onCreate overwrites them from the extras.
     */
    private var showZoomImage = true
    private var showAds = true
    private var showRegionAdditionalInfoPickerMenu = false

    companion object {
        fun start(
            context: Context,
            items: ArrayList<GalleryItem>,
            selectedItem: Int,
            showZoomImage: Boolean,
            showAds: Boolean,
            showRegionAdditionalInfoPickerMenu: Boolean
        ) {
            // Extra keys here must match the keys read in onCreate, or the screen falls back to
            // defaults or closes with an error.
            val intent = Intent(context, PhotoViewPagerActivity::class.java)
            intent.putExtra("selectedItemIndex", selectedItem)
            // The list travels as a single string, which onCreate reads with getString and turns
            // back into items with deserialiseList.
            intent.putExtra("galleryItems", GalleryItem.serialiseList(items))
            intent.putExtra("SHOW_ZOOM_IMAGE", showZoomImage)
            intent.putExtra("SHOW_ADS", showAds)
            intent.putExtra("SHOW_REGION_ADDITIONAL_INFO_PICKER_MENU", showRegionAdditionalInfoPickerMenu)
            context.startActivity(intent)
        }

        fun startWithItem(
            context: Context,
            item: GalleryItem
        ) {
            val itemInList = arrayListOf(item)
            // Opens one item at index 0 with zoom image and ads on and the region picker hidden;
            // with one item the page indicator is hidden too.
            start(context, itemInList, 0, true, true, false)
        }
    }

    override fun getViewModelForScreen(): BaseViewModel<*, *>? {
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_photo_view_pager
    }

    override fun getScreenName(): String {
        return "PhotoViewPagerAct"
    }

    override fun initViews() {

    }

    override fun openRegionPicker(regionAdditionalInfo: RegionAdditionalInfo) {
        RegionAdditionalInfoRegionPickerActivity.start(this, regionAdditionalInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = viewDataBinding as ActivityPhotoViewPagerBinding
        // The navigator is set early so view model callbacks such as openRegionPicker reach this
        // activity.
        viewModel.navigator = this
        setSupportActionBar(binding.toolbar)
        // A blank title keeps the toolbar free of text, and the up arrow is handled in
        // onOptionsItemSelected.
        supportActionBar!!.setTitle(" ")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        adView = binding.zoomImageView
        val bundle = intent.extras
        if (bundle != null) {
            selectedItemIndex = bundle.getInt("selectedItemIndex", 0)
            showRegionAdditionalInfoPickerMenu = bundle.getBoolean("SHOW_REGION_ADDITIONAL_INFO_PICKER_MENU", false)
            showZoomImage = bundle.getBoolean("SHOW_ZOOM_IMAGE", true)
            showAds = bundle.getBoolean("SHOW_ADS", true)
            val itemsStr = bundle.getString("galleryItems")
            // A null or empty list string leaves nothing to show, so the screen toasts an error
            // and closes; the return also skips the ad setup below.
            if (TextUtils.isEmpty(itemsStr)) {
                showToast(R.string.error_occurred)
                finish()
                return
            } else {
                galleryItems = GalleryItem.deserialiseList(itemsStr)
                adapter = PhotoViewPagerAdapter(galleryItems!!)
                adapter!!.showZoomImage = showZoomImage
                // The adapter is set before currentItem, so the starting index, e.g. 2 for the
                // third item, has pages to select from.
                binding.viewPager.adapter = adapter
                binding.viewPager.addOnPageChangeListener(pageChangeListener)
                binding.viewPager.currentItem = selectedItemIndex
                binding.pageIndicator.setViewPager(binding.viewPager)
                // The indicator shows only for two or more items; a list of one sets it to false.
                if (galleryItems?.size!! > 1) {
                    this.viewModel.showPageIndicator.set(true)
                } else {
                    this.viewModel.showPageIndicator.set(false)
                }
            }
        } else {
            showToast(R.string.error_occurred)
            finish()
            return
        }

        // With ads on, a banner loads into frame_layout_adview and an interstitial is preloaded
        // for onBackPressed; with ads off the banner container is hidden.
        if (showAds) {
            val relativeLayout: FrameLayout = findViewById(R.id.frame_layout_adview)
            AdsManager.instance!!
            val id = getString(R.string.viewpager_banner_ad_unit_id)
            getAdsHelper().loadBannerAd(this, relativeLayout, id, false)

            // Load interstitial ad
            AdsManager.instance!!
            val adUnitId = getString(R.string.viewpager_interstitial_ad_unit_id)
            loadInterstitialAd(adUnitId)
        } else {
            findViewById<View>(R.id.frame_layout_adview).visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (showRegionAdditionalInfoPickerMenu) {
            // Item id 1 links this button to the id 1 branch in onOptionsItemSelected, and
            // SHOW_AS_ACTION_ALWAYS keeps it on the toolbar.
            menu.add(0, 1, 0, R.string.action_settings)
                .setIcon(IconDrawable(activityContext, MaterialCommunityIcons.mdi_map_marker).actionBarSize().colorRes(android.R.color.white))
            menu.findItem(1).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        } else {
            return super.onCreateOptionsMenu(menu)
        }
    }

    /**
     * Receives events only while registered, between onStart and onStop.
     */
    @Subscribe
    fun onEvent(event: ShowZoomImageAnimation) {
        ImageAnimations.showZoomAnimation(adView)
    }

    /**
     * A new intent for this instance finishes it and relaunches with that intent, so onCreate
     * reads the new extras from a clean state.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        finish()
        startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up is routed through onBackPressed so it gets the same interstitial check as the
            // back key.
            onBackPressed()
        } else if (item.itemId == 1) {
            viewModel.onRegionPickerMenuPressed()
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered guard matters because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    override fun onBackPressed() {
        // When the helper says an interstitial is due, showing it takes the place of the normal
        // back action.
        if (getAdsHelper().shouldShowInterstitial()) {
            getAdsHelper().showInterstitial(this)
        } else {
            super.onBackPressed()
        }
    }

    // Logs the selected page and remembers its index
    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float, positionOffsetPixels: Int,
        ) {
        }

        override fun onPageSelected(position: Int) {
            selectedItemIndex = position
            // The adapter is set before this listener is attached, so adapter!! holds whenever a
            // page is selected.
            AnalyticsHelper.logEvent(
                this@PhotoViewPagerActivity,
                "PhotoViewPager",
                "Selected Page " + adapter!!.items[position].displayText
            )
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    @Subscribe
    fun onEvent(event: FinishActivityEvent) {
        // Only events naming this activity close it, and the isFinishing check avoids a second
        // finish call.
        if (event.activityName == "PhotoViewPagerActivity") {
            if (isFinishing) {
                return
            }
            finish()
        }
    }
}
