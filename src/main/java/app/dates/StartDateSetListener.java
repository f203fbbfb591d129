package app.dates;

import com.velrobex.yunocalendar.datecalculator.activities.CalculateDurationActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.LocalDateTime;

/** Start-date picker result of the date calculator: moves the start to the picked day, keeping its time. */
public final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final CalculateDurationActivity activity;

    public StartDateSetListener(CalculateDurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        LocalDateTime start = activity.startDateTime;
        // The picker counts months from 0, LocalDateTime from 1.
        activity.startDateTime = LocalDateTime.of(year, monthOfYear + 1, dayOfMonth, start.getHour(), start.getMinute());
        activity.showDates();
    }
}
