/*
 * Region filter button state: Selected carries RegionFilterData, and Unselected carries nothing.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import holidaymodel.RegionFilterData

sealed interface RegionFilterState {

    data class Selected(val data: RegionFilterData) : RegionFilterState

    object Unselected : RegionFilterState

}
