package com.velrobex.yunocalendar.revamp.ui.holiday

import com.velrobex.yunocalendar.revamp.data.model.FestDayItem

/** Opens the tapped holiday. */
class OnHolidayClick(private val viewModel: HolidayViewModel) : (FestDayItem) -> Unit {
    override fun invoke(item: FestDayItem) {
        viewModel.fragment?.openHoliday(item)
    }
}

/** Shows the holidays of the year before. */
class OnPreviousYearClick(private val viewModel: HolidayViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showPreviousYear()
    }
}

/** Shows the holidays of the year after. */
class OnNextYearClick(private val viewModel: HolidayViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showNextYear()
    }
}

/** Loads the holidays again after an error. */
class OnRetryClick(private val viewModel: HolidayViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadHolidays()
    }
}
