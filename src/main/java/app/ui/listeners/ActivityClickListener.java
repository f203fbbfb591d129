package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.datecalculator.activities.CalculateDurationActivity;
import com.velrobex.yunocalendar.revamp.ui.airportsearch.AirportSearchActivity;

import app.dates.StartDateSetListener;

import j$.time.LocalDateTime;

import app.theme.ThemeUtils;

import tu.l_2;

import app.databinding.AirportSearchBinding;

/**
 * Shared by two unrelated screens. Action 0 expects a CalculateDurationActivity and opens the
 * start-date picker. Any other action expects an AirportSearchActivity. If the stored activity
 * does not match its action, the cast throws ClassCastException.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int action;
    public final AppCompatActivity activity;

    public ActivityClickListener(AppCompatActivity appCompatActivity, int i) {
        this.action = i;
        this.activity = appCompatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CalculateDurationActivity calculateDurationActivity = (CalculateDurationActivity) this.activity;
                CalculateDurationActivity.Companion companion = CalculateDurationActivity.Companion;
                l_2.f(calculateDurationActivity, "this$0");
                StartDateSetListener startDateSetListener = calculateDurationActivity.startDateSetListener;
                LocalDateTime localDateTime = calculateDurationActivity.startDateTime;
                l_2.c(localDateTime);
                int year = localDateTime.getYear();
                LocalDateTime localDateTime2 = calculateDurationActivity.startDateTime;
                l_2.c(localDateTime2);
                // Months are shifted to count from 0 for the picker, so December (12) becomes 11.
                int monthValue = localDateTime2.getMonthValue() - 1;
                LocalDateTime localDateTime3 = calculateDurationActivity.startDateTime;
                l_2.c(localDateTime3);
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(startDateSetListener, year, monthValue, localDateTime3.getDayOfMonth());
                datePickerDialog.e1 = calculateDurationActivity.getString(R.string.date_picker_title_start_date);
                datePickerDialog.t1 = DatePickerDialog.Version.VERSION_1;
                datePickerDialog.s1(ThemeUtils.isDarkTheme(calculateDurationActivity.getDataManager().getThemeSetting()));
                datePickerDialog.p1(calculateDurationActivity.firstDayOfWeek);
                // This tag differs from the end picker's "endDatePickerDialog", which keeps the
                // two dialogs apart.
                datePickerDialog.g1(calculateDurationActivity.s3(), "startDatePickerDialog");
                return;
            default:
                AirportSearchActivity airportSearchActivity = (AirportSearchActivity) this.activity;
                AirportSearchActivity.Companion companion2 = AirportSearchActivity.Companion;
                l_2.f(airportSearchActivity, "this$0");
                AirportSearchBinding binding = airportSearchActivity.binding;
                l_2.c(binding);
                // The click expands the search view only while searchView.O is true; otherwise it
                // does nothing.
                if (binding.searchView.O) {
                    AirportSearchBinding binding2 = airportSearchActivity.binding;
                    l_2.c(binding2);
                    binding2.searchView.setIconified(false);
                    return;
                }
                return;
        }
    }
}
