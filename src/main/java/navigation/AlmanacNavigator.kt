package navigation

import app.base.LoginView
import java.util.Calendar
import java.util.Locale

/** The almanac screen as its view model and pages drive it. */
interface AlmanacNavigator : LoginView {

    fun showTitle(title: String)

    /** Rebuilds the day pager around [calendar] and shows that day. */
    fun updateLunarDisplay(calendar: Calendar)

    fun showDatePicker(calendar: Calendar, locale: Locale)

    fun selectPreviousDate()

    fun selectNextDate()
}
