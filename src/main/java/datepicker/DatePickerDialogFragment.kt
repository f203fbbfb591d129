/*
 * Opens the platform date dialog on a chosen day, with its strings in a chosen locale, and reports
 * the picked date to a listener. The three properties are plain fields and are not saved to
 * arguments, so a fragment recreated by the system starts with all three null.
 */
package datepicker

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import java.util.Locale

/** A date dialog opened on [calendar], written in [locale], reporting to [listener]. */
class DatePickerDialogFragment : DialogFragment() {
    var locale: Locale? = null
    var calendar: Calendar? = null
    var listener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no calendar set, the dialog opens on today.
        val date = calendar ?: Calendar.getInstance()
        var context = requireContext()
        // The configuration is copied before the locale is set, so the fragment's own resources
        // keep the device locale and only the dialog's context changes.
        locale?.let {
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(it)
            context = context.createConfigurationContext(configuration)
        }
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
        // without adjustment.
        return DatePickerDialog(
            context,
            listener,
            date.get(Calendar.YEAR),
            date.get(Calendar.MONTH),
            date.get(Calendar.DAY_OF_MONTH)
        )
    }
}
