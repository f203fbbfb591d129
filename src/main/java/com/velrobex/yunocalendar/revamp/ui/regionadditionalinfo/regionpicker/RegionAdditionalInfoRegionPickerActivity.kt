/*
 * Shows one level of a region hierarchy read from a RegionAdditionalInfo passed as JSON in the
 * intent. With no selected region index (-1) it lists regions; with an index it lists that
 * region's zones. Each step down starts a new instance through startWithRegionIndex. On first
 * setup onCreate decodes the extras, sets the toolbar and header fields and fills the view model's
 * items, and the view model's dataLoaded flag keeps that setup from running again while the view
 * model survives. A banner ad is loaded on every creation.
 */
package com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.regionpicker

import adapters.RegionAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.GalleryItem
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import com.velrobex.yunocalendar.revamp.ui.photoviewpager.PhotoViewPagerActivity
import ads.AdsManager
import dagger.hilt.android.AndroidEntryPoint
import databinding.RegionAdditionalInfoRegionPickerBinding as ActivityRegionAdditionalInfoRegionPickerBinding
import picker.RegionAdditionalInfoRegionPickerView
import picker.RegionItemClickListener
import com.velrobex.yunocalendar.revamp.ui.base.BaseUserAdsActivity

@AndroidEntryPoint(BaseUserAdsActivity::class)
class RegionAdditionalInfoRegionPickerActivity : Hilt_RegionAdditionalInfoRegionPickerActivity(), RegionAdditionalInfoRegionPickerView {

    companion object{

        /**
         * Opens a picker for the given region, so that instance lists the zones of
         * regions[regionIndex]; the data travels as JSON under "additional_info_data".
         */
        fun startWithRegionIndex(activity: Activity, regionIndex: Int, regionAdditionalInfo: RegionAdditionalInfo){
            val intent = Intent(activity, RegionAdditionalInfoRegionPickerActivity::class.java)
            intent.putExtra("selected_region_index", regionIndex)
            intent.putExtra("additional_info_data", regionAdditionalInfo.toJson())
            activity.startActivity(intent)
        }


        /**
         * Leaves out the index extra, so the new instance reads the default -1 and starts at the
         * region level.
         */
        fun start(activity: Activity, regionAdditionalInfo: RegionAdditionalInfo){
            val intent = Intent(activity, RegionAdditionalInfoRegionPickerActivity::class.java)
            intent.putExtra("additional_info_data", regionAdditionalInfo.toJson())
            activity.startActivity(intent)
        }
    }

    override val screenName: String = "RegionAdditionalInfoRegionPickerActivity"

    override val viewModelForScreen: BaseViewModel<*, *>
        get() = viewModel

    override val layoutId: Int = R.layout.activity_region_additional_info_region_picker

    private lateinit var binding: ActivityRegionAdditionalInfoRegionPickerBinding

    private val viewModel: RegionAdditionalInfoRegionPickerViewModel by viewModels()

    lateinit var layoutManager: LinearLayoutManager

    var regionAdditionalInfo: RegionAdditionalInfo? = null

    var adapter: RegionAdapter = RegionAdapter(ArrayList())

    /**
     * -1 means no region has been chosen yet; any other value indexes into
     * regionAdditionalInfo.regions.
     */
    var selectedRegionIndex: Int = -1

    override fun onRegionClicked(regionIndex: Int, regionAdditionalInfo: RegionAdditionalInfo) {
        RegionAdditionalInfoRegionPickerActivity.startWithRegionIndex(this, regionIndex, regionAdditionalInfo)
    }

    override fun setToolbarTitle(toolbarTitle: String) {
        supportActionBar!!.title = toolbarTitle
    }

    override fun setupListeners() {
    }

    override fun openGallery(items: ArrayList<GalleryItem>, startIndex: Int) {
        PhotoViewPagerActivity.start(this, items, startIndex, showZoomImage = true, showAds = true, showRegionAdditionalInfoPickerMenu = true)
        finishWithResult()
    }

    override fun openZonePicker(regionInfo: RegionAdditionalInfo) {
        // This is reached when there is a single region and none is selected, so it reopens the
        // picker at index 0, which lists that region's zones.
        RegionAdditionalInfoRegionPickerActivity.startWithRegionIndex(this, 0, regionInfo)
        finishWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = viewDataBinding as ActivityRegionAdditionalInfoRegionPickerBinding
        viewModel.navigator = this

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        adapter.listener = RegionItemClickListener(this)
        binding.recyclerView.adapter = adapter

        // A missing extras bundle leaves regionAdditionalInfo null and the index at -1.
        intent.extras?.let{ bundle ->
            val regionAdditionalInfoJson = bundle.getString("additional_info_data")
            try {
                regionAdditionalInfo = RegionAdditionalInfo.fromJson(regionAdditionalInfoJson)
            }catch (e: Exception){
                e.printStackTrace()
            }
            selectedRegionIndex = bundle.getInt("selected_region_index", -1)
        }

        // If the JSON extra is missing, or fromJson throws or yields null, the screen cannot be
        // built, so it reports an error and closes; the return keeps the !! below from running.
        if (regionAdditionalInfo == null){
            Toast.makeText(context, R.string.error_occurred, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val model = viewModel
        val info = regionAdditionalInfo!!
        val regionIndex = selectedRegionIndex

        // Set up the title and the list only once per view model
        if (!model.dataLoaded.get()){

            model.selectedRegionIndex = regionIndex
            model.regionInfo = info

            // Example: one region with index 0 sets the title here and then lists that region's
            // zones below. One region with index -1 sets no title here and is sent to the zone
            // picker below.
            if (info.regions.size == 1){
                if (model.selectedRegionIndex != -1){

                    if ("thailand".equals("malaysia", ignoreCase = true) || "thailand".equals("indonesia", ignoreCase = true)){
                        model.navigator!!.setToolbarTitle(model.getString(R.string.imsak_buka_puasa_schedule_label))
                        model.title.set(info.name)
                        model.imageRes.set(R.drawable.bg_mosque)
                        model.showMosqueIcon.set(true)
                    }else{
                        model.navigator!!.setToolbarTitle(info.name)
                        model.showMosqueIcon.set(false)
                    }
                }
            }else{
                if (model.selectedRegionIndex == -1){
                    if ("thailand".equals("malaysia", ignoreCase = true) || "thailand".equals("indonesia", ignoreCase = true)){
                        model.navigator!!.setToolbarTitle(model.getString(R.string.imsak_buka_puasa_schedule_label))
                        model.title.set(info.name)
                        model.imageRes.set(R.drawable.bg_mosque)
                        model.showMosqueIcon.set(true)
                    }else{
                        model.navigator!!.setToolbarTitle(info.name)
                        model.showMosqueIcon.set(false)
                    }
                }else{
                    // Example: several regions with index 2 put regions[2].name in the toolbar;
                    // the index must lie within regions.
                    model.navigator!!.setToolbarTitle(info.regions[model.selectedRegionIndex].name)
                    model.showMosqueIcon.set(false)
                }
            }


            if (info.regions.size == 1){
                if (model.selectedRegionIndex == -1){
                    model.navigator!!.openZonePicker(info)
                }else{
                    val zoneNames = ArrayList<String>()
                    for (zone in info.regions[model.selectedRegionIndex].zones){
                        zoneNames.add(zone.name)
                    }
                    model.updateItems(zoneNames)
                }
            }else{
                // Example: three regions with index -1 fill the list with the three region names
                // in order; a chosen index fills it with that region's zone names instead.
                if (model.selectedRegionIndex == -1){
                    val regionNames = ArrayList<String>()
                    for (region in info.regions){
                        regionNames.add(region.name)
                    }
                    model.updateItems(regionNames)
                }else{
                    val zoneNames = ArrayList<String>()
                    for (zone in info.regions[model.selectedRegionIndex].zones){
                        zoneNames.add(zone.name)
                    }
                    model.updateItems(zoneNames)
                }
            }

            // Marking the data as loaded is what makes the guard above skip this setup next time.
            model.setDataLoaded(true)
            model.setLoading(false)
        }

        AnalyticsHelper.logScreen(this, "Region Additional Info Region Picker Screen")

        // The banner sits outside the guard because the ad view belongs to each new activity
        // instance and has to be filled on every creation.
        val frameLayout_adView: FrameLayout = findViewById(R.id.frame_layout_adview)
        val adUnitId = AdsManager.adHelper!!.getBannerAdUnitId(this)
        getAdLoader().loadBannerAd(this, frameLayout_adView, adUnitId, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home->{
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
