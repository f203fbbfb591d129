/*
 * Passes the date chosen in a date picker dialog to the almanac navigator as a Calendar.
 */
package navigation

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.util.Calendar

/** Shows the almanac day picked in the date dialog. */
class DatePickerListener(private val navigator: AlmanacNavigator) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // The month arrives zero-based, as Calendar expects, and the time of day stays at the
        // current time.
        calendar.set(year, month, dayOfMonth)
        navigator.updateLunarDisplay(calendar)
    }
}
