package listener

import android.app.Activity
import android.content.Intent
import adapter.ZoneAdapter
import com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.zonepicker.RegionAdditionalInfoZonePickerActivity

/** Zone tap on the zone picker: hands the picked zone back to the opening screen and closes the picker. */
class ZoneClickListener(private val activity: RegionAdditionalInfoZonePickerActivity) : ZoneAdapter.ZoneListener {
    override fun onZoneClicked(index: Int, zoneName: String) {
        val data = Intent()
        data.putExtra("selected_region_index", activity.selectedRegionIndex)
        data.putExtra("selected_zone_index", index)
        activity.setResult(Activity.RESULT_OK, data)
        activity.navigateBackToParentActivity()
    }
}
