package monthyear

import android.app.Activity
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.velrobex.thailandcalendar.chinese.R

/** The parts of a month-and-year picker dialog, filled in by whoever builds it. */
class MonthYearPickerDialog(val activity: Activity) {

    /** The picker layout, holding the month and year number pickers. */
    val view: View = View.inflate(activity, R.layout.dialog_month_year_picker, null)

    var builder: AlertDialog.Builder? = null
    var monthPicker: NumberPicker? = null
    var yearPicker: NumberPicker? = null
    var dialog: AlertDialog? = null

    /** The month (0-11) to preselect when none is asked for. */
    var currentMonth: Int = 0

    var isBuilt: Boolean = false
}
