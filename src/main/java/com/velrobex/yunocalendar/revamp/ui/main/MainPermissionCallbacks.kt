package com.velrobex.yunocalendar.revamp.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.CalendarContract
import calendar.util.CalendarDateUtils
import calendar.util.toLocalDate
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.base.BaseComposeScreenActivity
import java.time.ZoneOffset
import permission.PermissionDialogs

/** Calendar access granted from a day's details: opens the calendar app's new-event screen on that day (yyyyMMdd). */
class AddEventPermissionCallback<A>(
    private val activity: A,
    private val dateKey: String,
) : PermissionDialogs.PermissionCallback where A : BaseComposeScreenActivity<*>, A : MainFragment {

    override fun onGranted() {
        val day = CalendarDateUtils.parseDateKey(dateKey) ?: return
        try {
            val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                // All-day events are stored at midnight UTC, whatever the device time zone.
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                    day.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
            activity.startActivity(intent)
            activity.viewModel.isReturningFromCalendarApp = true
        } catch (e: ActivityNotFoundException) {
            activity.showToast(R.string.calendar_app_missing)
        }
    }

    override fun onDismissed() {
    }
}

/** Calendar access granted from the calendar screen: records the grant, which loads the device events. */
class LoadCalendarEventsCallback(private val viewModel: Main2ViewModel) : PermissionDialogs.PermissionCallback {

    override fun onGranted() {
        viewModel.updateCalendarPermissionGranted(true)
    }

    override fun onDismissed() {
        viewModel.updateCalendarPermissionGranted(false)
    }
}
