package holidaymodel

import com.velrobex.yunocalendar.revamp.ui.holiday.HolidayViewModel

/** Passes the index picked in the region dialog to the holiday view model. */
class OnRegionFilterSelected(
    private val viewModel: HolidayViewModel,
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        viewModel.onRegionFilterSelected(index)
    }
}
