/*
 * When the dialog is clicked, asks the system calendar app to insert an all-day event that starts
 * at the stored date, and logs an analytics event. If no app handles the insert intent, it shows a
 * message and logs an error event instead.
 */
package calendar;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;

import com.google.android.gms.internal.ads.AnalyticsHelper;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.calendarevents.CalendarEventsActivity;

import java.util.Date;

import messages.MessageUtils;

public final class AddEventClickListener implements DialogInterface.OnClickListener {
    public final Date startDate;
    public final CalendarEventsActivity activity;

    public AddEventClickListener(Date date, CalendarEventsActivity eventsActivity) {
        this.startDate = date;
        this.activity = eventsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Date eventDate = this.startDate;
        CalendarEventsActivity eventActivity = this.activity;

        try {
            // beginTime is the Date in epoch milliseconds, and allDay set to true marks the event
            // as all-day.
            Intent calendarIntent = (new Intent("android.intent.action.INSERT")).setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra("allDay", true)
                    .putExtra("beginTime", eventDate.getTime());

            // The flag is set before startActivity, so it stays set even when the launch throws
            // and the catch branch runs.
            eventActivity.getViewModel().setNeedsRefetch(true);
            eventActivity.startActivity(calendarIntent);
            AnalyticsHelper.logEvent(eventActivity, "Action", "Started Intent to Add Event (Event Screen)");
        } catch (ActivityNotFoundException notFound) {
            MessageUtils.showMessage(R.string.calendar_app_missing, eventActivity);
            AnalyticsHelper.logEvent(eventActivity, "Error", "Failed to add event because Calendar app is missing.");
        }

    }
}
