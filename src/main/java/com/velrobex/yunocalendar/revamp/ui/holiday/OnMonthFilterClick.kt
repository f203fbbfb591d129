/*
 * Shows a single-select dialog titled by the select_month string and listing the view model's
 * monthOpts, with an OnMonthFilterSelected bound to that same view model.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import com.velrobex.thailandcalendar.chinese.R
import holidaymodel.OnMonthFilterSelected
import uitext.UiText

/** Opens the month picker. */
class OnMonthFilterClick(
    private val viewModel: HolidayViewModel,
) : () -> Unit {

    override fun invoke() {
        with(viewModel) {
            // When fragment is null, the click does nothing.
            fragment?.showSingleSelectDialog(
                UiText.StringResource(R.string.select_month),
                monthOpts,
                OnMonthFilterSelected(this)
            )
        }
    }
}
