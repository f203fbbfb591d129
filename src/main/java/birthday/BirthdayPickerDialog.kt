package birthday

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

/** A date picker for the user's own birthday: any day from 1900 up to today. */
object BirthdayPickerDialog {

    private const val TAG = "BirthdayPickerDialog"

    @JvmStatic
    fun show(
        context: Context,
        fragmentManager: FragmentManager,
        firstDayOfWeek: Int,
        isDarkTheme: Boolean,
        listener: DatePickerDialog.OnDateSetListener,
    ) {
        if (fragmentManager.findFragmentByTag(TAG) != null) return
        val today = Calendar.getInstance()
        val minDate = Calendar.getInstance()
        minDate.set(1900, Calendar.JANUARY, 1)
        // The picker opens 30 years back, nearer most users' birthdays than today.
        val dialog = DatePickerDialog.newInstance(listener, today.get(Calendar.YEAR) - 30, Calendar.JANUARY, 1)
        dialog.setMinDate(minDate)
        dialog.setMaxDate(today)
        dialog.setVersion(DatePickerDialog.Version.VERSION_1)
        dialog.setThemeDark(isDarkTheme)
        dialog.setFirstDayOfWeek(firstDayOfWeek)
        dialog.show(fragmentManager, TAG)
    }
}
