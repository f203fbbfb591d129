/*
 * Reads the device's calendars from the calendar provider and lists them in a multi-choice dialog.
 * Each calendar starts ticked when the provider marks it visible. The checked array is shared by
 * the tick callback and the OK button, and the ticks are written into the accounts only on OK, so
 * Cancel leaves the accounts unchanged. The listener exists only on the instance created by show;
 * a fragment restored without one dismisses itself in onCreate.
 */
package calendarselection

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.velrobex.calendar2u.data.model.NcCalendarAccount
import com.velrobex.thailandcalendar.chinese.R

/** Lists the device's calendars with a tick for each shown one; OK hands the choice to the listener. */
class CalendarSelectionDialogFragment : DialogFragment() {

    /** Receives every calendar with isSelectedByUser set to the user's choice. */
    fun interface Listener {
        /**
         * Receives the whole list, ticked and unticked calendars alike.
         */
        fun onCalendarsSelected(accounts: List<NcCalendarAccount>)
    }

    private var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val accounts = loadCalendars(requireContext())
        val labels = accounts.map { account ->
            val name = account.calendarDisplayName ?: account.accountName ?: ""
            // The display name, falling back to the account name and then to an empty string. For
            // example, "Holidays" from account "Personal" becomes "Holidays (Personal)"; when the
            // account name is empty or equals the name, only the name is shown.
            if (account.accountName.isNullOrEmpty() || account.accountName == name) name else "$name (${account.accountName})"
        }.toTypedArray<CharSequence>()
        // The initial ticks come from the flags loadCalendars set from the provider's VISIBLE
        // column.
        val checked = BooleanArray(accounts.size) { accounts[it].isSelectedByUser }
        // The multi-choice callback keeps checked in step with the ticks on screen.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.pref_calendar_personal_events)
            .setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                accounts.forEachIndexed { i, account -> account.setSelectedByUser(checked[i]) }
                // Called only after every account carries its tick.
                listener?.onCalendarsSelected(accounts)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is not kept across a recreation, so a restored dialog closes.
        if (listener == null) dismissAllowingStateLoss()
    }

    companion object {
        private const val TAG = "CalendarSelectionDialogFragment"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener: Listener) {
            // Nothing is shown after the state is saved, because a fragment transaction committed
            // then throws. A dialog already showing under TAG is not shown twice.
            if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(TAG) != null) return
            val fragment = CalendarSelectionDialogFragment()
            fragment.listener = listener
            fragment.show(fragmentManager, TAG)
        }

        /** The calendars of the device's calendar provider; a calendar the provider shows starts ticked. */
        fun loadCalendars(context: Context): List<NcCalendarAccount> {
            val projection = arrayOf(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME,
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.IS_PRIMARY,
                CalendarContract.Calendars.CALENDAR_COLOR,
                CalendarContract.Calendars.VISIBLE,
            )
            val accounts = ArrayList<NcCalendarAccount>()
            // Sorted by account name. A null cursor gives an empty list, and use closes the cursor
            // when reading ends.
            context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null,
                CalendarContract.Calendars.ACCOUNT_NAME)?.use { cursor ->
                while (cursor.moveToNext()) {
                    // The column indexes follow the projection order; the access level is passed
                    // on as text.
                    val account = NcCalendarAccount(
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getInt(4).toString(),
                        cursor.getString(5),
                        cursor.getInt(6) == 1,
                        cursor.getInt(7),
                    )
                    // A VISIBLE value of 1 starts the calendar ticked.
                    account.setSelectedByUser(cursor.getInt(8) == 1)
                    accounts.add(account)
                }
            }
            return accounts
        }
    }
}
