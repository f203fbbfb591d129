package app.picker;

import com.velrobex.yunocalendar.datecalculator.activities.CalculateDurationActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.LocalDateTime;

/** End-date picker result of the date calculator: moves the end to the picked day, keeping its time. */
public final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final CalculateDurationActivity activity;

    public EndDateSetListener(CalculateDurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        LocalDateTime end = activity.endDateTime;
        // The picker counts months from 0, LocalDateTime from 1.
        activity.endDateTime = LocalDateTime.of(year, monthOfYear + 1, dayOfMonth, end.getHour(), end.getMinute());
        activity.showDates();
    }
}
