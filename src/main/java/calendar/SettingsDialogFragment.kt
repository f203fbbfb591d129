package calendar

import android.app.Dialog
import android.content.DialogInterface
import com.velrobex.yunocalendar.revamp.ui.calendarevents.CalendarEventsActivity

/** Closing the calendar-accounts dialog: the events are read again, so hidden or recoloured calendars show at once. */
class SettingsDialogFragment : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        val activity = (dialog as? Dialog)?.ownerActivity as? CalendarEventsActivity ?: return
        activity.viewModel.refetchCalendarEvents()
    }
}
