/*
 * Maps each listOres entry, in order, to its region name for the data manager's language code. It
 * offers these names in a single-select dialog whose callback is bound to the view model.
 */
package com.velrobex.yunocalendar.revamp.ui.holiday

import com.velrobex.thailandcalendar.chinese.R
import holidaymodel.OnRegionFilterSelected
import uitext.UiText
import util.MessageUtils

/** Opens the region picker, listing every region by its name in the current language. */
class OnRegionFilterClick(
    private val viewModel: HolidayViewModel,
) : () -> Unit {

    override fun invoke() {
        with(viewModel) {
            // The code is read once per click, so every entry in the list uses the same language.
            val languageCode = dataManager.getLanguageCode()
            // When fragment is null, neither the dialog nor the name list is built.
            fragment?.showSingleSelectDialog(
                UiText.StringResource(R.string.select_region),
                listOres.value.map { region ->
                    UiText.DynamicString(MessageUtils.getRegionNameForLanguage(region, languageCode))
                },
                OnRegionFilterSelected(this)
            )
        }
    }
}
