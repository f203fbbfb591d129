package solarterms

import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import com.velrobex.yunocalendar.revamp.ui.solarterm.SolarTermsActivity
import solarterm.list.SolarTermItem

/** Row taps of the solar-terms list: a term tap is reported, the empty row reloads the year. */
class SolarTermClickListener(val activity: SolarTermsActivity) : SolarTermItem.SolarTermListener {

    override fun onTermClick(index: Int, solarTerm: SolarTerm) {
        AnalyticsHelper.logEvent(activity, "Solar Terms", "Clicked ${solarTerm.englishTitle}")
    }

    override fun onEmptyClick() {
        activity.viewModel.loadYear(activity.year)
    }
}
