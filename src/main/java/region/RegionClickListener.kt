package region

import android.content.DialogInterface
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.model.Region
import com.velrobex.yunocalendar.revamp.ui.base.BaseComposeScreenActivity
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment

/** Region picker row: switches the calendar to the picked region, unless it is the one already shown. */
class RegionClickListener<A>(
    private val activity: A,
    private val currentRegionToShow: Region,
) : DialogInterface.OnClickListener where A : BaseComposeScreenActivity<*>, A : MainFragment {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The picker's rows line up with this array of region keys.
        val regionKeys = activity.resources.getStringArray(R.array.array_regions_id_include_all)
        val region = Region.regionStringKeyToRegion(regionKeys[which])
        if (region.id == currentRegionToShow.id) return
        val viewModel = activity.viewModel
        viewModel.changeRegion(region)
        activity.logEvent("Changed Region (Main Activity)", "Changed to " + region.getName(viewModel.dataManager.getLanguage()))
        activity.showToast(R.string.calendar_updated)
    }
}
