package picker

import adapters.RegionAdapter
import com.velrobex.yunocalendar.model.GalleryItem
import com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.regionpicker.RegionAdditionalInfoRegionPickerActivity

/** Row tap on the region picker: a region row opens that region's picker, a zone row opens the zones in the photo viewer at the tapped one. */
class RegionItemClickListener(private val activity: RegionAdditionalInfoRegionPickerActivity) : RegionAdapter.RegionListener {
    override fun onItemClicked(index: Int) {
        val info = activity.regionAdditionalInfo ?: return
        val regionIndex = activity.selectedRegionIndex
        if (regionIndex == -1 && info.regions.size > 1) {
            activity.onRegionClicked(index, info)
        } else {
            val region = info.regions[if (regionIndex == -1) 0 else regionIndex]
            val items = ArrayList<GalleryItem>()
            for (zone in region.zones) {
                items.add(GalleryItem(zone.name))
            }
            activity.openGallery(items, index)
        }
    }
}
