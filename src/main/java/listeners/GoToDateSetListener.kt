/*
 * Takes the date chosen in the go-to-date picker, logs it in the given locale's long date format
 * and moves the main fragment to it.
 */
package listeners

import android.util.Log
import com.velrobex.yunocalendar.revamp.ui.main.MainFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

/** Takes the main screen to the date picked in the go-to-date picker. */
class GoToDateSetListener(
    private val navigator: MainFragment,
    private val locale: Locale,
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val picked = Calendar.getInstance()
        // monthOfYear is zero-based, as Calendar expects, so it is passed unchanged; March arrives
        // as 2.
        picked.set(year, monthOfYear, dayOfMonth)
        Log.d("GoToDateSetListener", "Go to " + DateFormat.getDateInstance(DateFormat.LONG, locale).format(picked.time))
        // goToDate takes a one-based month, so March's 2 becomes 3.
        navigator.goToDate(year, monthOfYear + 1, dayOfMonth)
    }
}
