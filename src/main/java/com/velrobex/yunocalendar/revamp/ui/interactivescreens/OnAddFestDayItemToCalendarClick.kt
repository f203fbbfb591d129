/*
 * Click handler for a festival-day item that asks the screen's navigator for a confirm dialog
 * naming the item, and adds the item to the calendar only when the OK button is pressed.
 */
package com.velrobex.yunocalendar.revamp.ui.interactivescreens

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.data.model.FestDayItem
import uitext.UiText

class OnAddFestDayItemToCalendarClick (
    private val model: Interactive2ViewModel): (FestDayItem) -> Unit
{
    override fun invoke(p1: FestDayItem)
    {
        // With no navigator attached, the click does nothing; an item without a title is named
        // with an empty string.
        model.mainNavigator?.run {
            showAlertDialog(
                UiText.StringResource(R.string.add_to_calendar_title),
                UiText.StringResource(R.string.add_to_calendar_message,
                    p1.title?.asString(
                        model.dataManager.getContext()) ?: ""),
                UiText.StringResource(android.R.string.ok),
                UiText.StringResource(android.R.string.cancel),
                { model.addFestDayItemToCalendar(p1) },
                null)
        }
    }
}
