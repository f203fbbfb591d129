/*
 * Observes the account list. Each emission updates the dialog's list adapter, saves the accounts
 * through the activity-scoped CalendarAccountViewModel, and then hides the loading indicator.
 */
package app.calendaraccount

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.accounts.CalendarAccountAdapter
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.calendaraccount.CalendarAccountViewModel

/** Each new account list is shown in the dialog's list and saved; the loading indicator is then hidden. */
class AccountsObserver(val dialog: CalendarAccountDialog) : Observer<ArrayList<NcCalendarAccount>> {

    override fun onChanged(value: ArrayList<NcCalendarAccount>) {
        // The view is null before it is created and after it is destroyed. In that case, or
        // without this adapter, the list is not refreshed, but the accounts are still saved and
        // loading is still hidden.
        val recyclerView = dialog.view?.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = recyclerView?.adapter as? CalendarAccountAdapter
        if (adapter != null) {
            adapter.accounts = value
            adapter.notifyDataSetChanged()
        }
        ViewModelProvider(dialog.requireActivity())[CalendarAccountViewModel::class.java].saveAccounts(value)
        dialog.hideLoading()
    }
}
