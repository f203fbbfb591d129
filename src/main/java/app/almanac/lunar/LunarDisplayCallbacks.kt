package app.almanac.lunar

import section.DetailSection
import java.util.Calendar
import java.util.Locale

/** What an almanac day page offers its view model: day moves, zoom reset, date picker and detail dialogs. */
interface LunarDisplayCallbacks {
    fun onAlmanacBack()

    fun onCloseButtonClicked()

    fun resetZoom()

    fun updateCalendarDisplay(calendar: Calendar, locale: Locale)

    fun showDetailsDialog(title: String, description: String, details: ArrayList<DetailSection>?)

    fun showSimpleDetailsDialog(title: String, details: ArrayList<DetailSection>?)
}
