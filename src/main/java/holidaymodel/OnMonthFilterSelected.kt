package holidaymodel

import com.velrobex.yunocalendar.revamp.ui.holiday.HolidayViewModel

/** Passes the index picked in the month dialog to the holiday view model. */
class OnMonthFilterSelected(
    private val viewModel: HolidayViewModel,
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        viewModel.onMonthFilterSelected(index)
    }
}
