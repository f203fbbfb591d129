package picker

import app.base.LoginView
import com.velrobex.yunocalendar.model.GalleryItem
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo

/** The region picker screen as its view model and list taps drive it. */
interface RegionAdditionalInfoRegionPickerView : LoginView {
    fun onRegionClicked(regionIndex: Int, regionAdditionalInfo: RegionAdditionalInfo)

    fun setToolbarTitle(toolbarTitle: String)

    fun openGallery(items: ArrayList<GalleryItem>, startIndex: Int)

    fun openZonePicker(regionInfo: RegionAdditionalInfo)
}
