/*
 * Handles the colour picker's result for the account at position. The colour is written onto that
 * account and the account is stored back into the view model's list, whose observers then see the
 * change.
 */
package app.calendaraccount

import androidx.lifecycle.ViewModelProvider
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.yunocalendar.revamp.ui.calendaraccount.CalendarAccountViewModel

/** The colour picked for one calendar becomes its custom colour in the dialog's account list. */
class ColorCallback(val dialog: CalendarAccountDialog, val data: NcCalendarAccount, val position: Int) :
    ColorPickerDialogListener {

    override fun onColorSelected(dialogId: Int, color: Int) {
        val model = ViewModelProvider(dialog.requireActivity())[CalendarAccountViewModel::class.java]
        data.userDefinedCalendarColor = color
        // If the list has not been loaded, the colour stays only on this account object.
        val list = model.accounts.value ?: return
        list[position] = data
        // Writes the list back so that observers of accounts receive the updated element.
        model.accounts.value = list
    }

    override fun onDialogDismissed(dialogId: Int) {
    }
}
