/*
 * Shows the zones of one region, chosen by index from a RegionAdditionalInfo that arrives as JSON
 * in the launch extras. onCreate wires the toolbar and the RecyclerView, parses the extras and
 * gives up with an error toast when parsing fails or no index was passed. It then titles the
 * screen and copies the zone names into the view model's zoneNames list. After that it flips the
 * view model from loading to content and sets up the banner ad.
 */
package com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.zonepicker

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.ZoneAdapter
import base.ZonePickerNavigator
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo
import ads.AdsManager as AdConfig
import app.ui.base.BaseViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityRegionAdditionalInfoZonePickerBinding
import java.util.ArrayList
import listener.ZoneClickListener
import com.velrobex.yunocalendar.revamp.ui.base.BaseInjectedActivity

@AndroidEntryPoint(BaseInjectedActivity::class)
class RegionAdditionalInfoZonePickerActivity : Hilt_RegionAdditionalInfoZonePickerActivity(), ZonePickerNavigator {

    var binding: ActivityRegionAdditionalInfoZonePickerBinding? = null
    var regionAdditionalInfo: RegionAdditionalInfo? = null
    var adapter: ZoneAdapter = ZoneAdapter(ArrayList())

    val viewModel: RegionAdditionalInfoZonePickerViewModel by viewModels()
    override val viewModelModel: BaseViewModel<*, *>
        get() = viewModel

    var layoutManager: LinearLayoutManager? = null
    var selectedRegionIndex: Int = -1

    override fun getLayoutId(): Int = R.layout.activity_region_additional_info_zone_picker

    override fun activityTag(): String = "RegionAdditionalInfoZonePickerActivity"

    override fun injectActivity() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = viewDataBinding as ActivityRegionAdditionalInfoZonePickerBinding?
        viewModel.navigator = this
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        layoutManager = LinearLayoutManager(this)
        binding!!.recyclerView.layoutManager = layoutManager
        adapter.listener = ZoneClickListener(this)
        binding!!.recyclerView.adapter = adapter

        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            val regionJson = bundle.getString("additional_info_data")
            try {
                // If fromJson throws, regionAdditionalInfo stays null, and the check below then
                // shows the error toast and closes the screen.
                regionAdditionalInfo = RegionAdditionalInfo.fromJson(regionJson)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Bundle.getInt returns 0 when the key is absent, so extras without this key select
            // the first region rather than -1.
            selectedRegionIndex = bundle.getInt("selected_region_index")
        }

        val info = regionAdditionalInfo
        if (info == null || selectedRegionIndex == -1) {
            Toast.makeText(activityContext, R.string.error_occurred, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // With several regions the title names the chosen region, for example regions[1].name for
        // index 1 of 3. With a single region it uses the overall info name.
        if (info.regions.size > 1)
            supportActionBar!!.setTitle(info.regions[selectedRegionIndex].name)
        else
            supportActionBar!!.setTitle(info.name)

        // The zone names are only loaded while the content is not shown yet
        if (!viewModel.contentVisibility.get()) {
            // Example: a region with zones A, B and C gives zoneNames [A, B, C] in the same order.
            val zoneNames = ArrayList<String>()
            for (zone in info.regions[selectedRegionIndex].zones) {
                zoneNames.add(zone.name)
            }
            // clear before addAll so the list is replaced rather than appended to if it already
            // held names.
            viewModel.zoneNames.clear()
            viewModel.zoneNames.addAll(zoneNames)
            viewModel.setContentVisible(true)
            viewModel.setLoadingVisible(false)
        }

        AnalyticsHelper.logScreen(this, "Region Additional Info Zone Picker Screen")
        val adViewLayout = findViewById<FrameLayout>(R.id.frame_layout_adview)
        // adUnitProvider must be set before this screen opens, because the !! throws on null.
        val adUnitId = AdConfig.adUnitProvider!!.getAdUnitId(this)
        adsManager().setupAdView(this, adViewLayout, adUnitId, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the system back action.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
