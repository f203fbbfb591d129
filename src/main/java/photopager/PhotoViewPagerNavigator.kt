package photopager

import app.base.LoginView
import com.velrobex.yunocalendar.model.regionadditionalinfo.RegionAdditionalInfo

/** The photo viewer as its view model drives it. */
interface PhotoViewPagerNavigator : LoginView {
    fun openRegionPicker(regionAdditionalInfo: RegionAdditionalInfo)
}
