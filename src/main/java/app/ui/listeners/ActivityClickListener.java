/*
 * Handles clicks for two screens, chosen by the action code. Action 0 opens a date picker for the
 * start date on CalculateDurationActivity, preset to the current start date. Any other value moves
 * focus to the search field of AirportSearchActivity. activity is cast to the type that the action
 * needs, so the pair given to the constructor must match.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.datecalculator.activities.CalculateDurationActivity;
import com.velrobex.yunocalendar.revamp.ui.airportsearch.AirportSearchActivity;

import app.dates.StartDateSetListener;

import java.time.LocalDateTime;

import app.theme.ThemeUtils;

import kotlin.jvm.internal.Intrinsics;

import databinding.AirportSearchBinding;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * 0 opens the start-date picker; any other value focuses the airport search field.
     */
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
                Intrinsics.checkNotNullParameter(calculateDurationActivity, "this$0");
                StartDateSetListener startDateSetListener = calculateDurationActivity.startDateSetListener;
                LocalDateTime localDateTime = calculateDurationActivity.startDateTime;
                // startDateTime must be set before this click; a null value makes checkNotNull
                // throw.
                Intrinsics.checkNotNull(localDateTime);
                int year = localDateTime.getYear();
                LocalDateTime localDateTime2 = calculateDurationActivity.startDateTime;
                Intrinsics.checkNotNull(localDateTime2);
                // getMonthValue counts 1 to 12 while DatePickerDialog takes a zero-based month, so
                // March (3) is passed as 2.
                int monthValue = localDateTime2.getMonthValue() - 1;
                LocalDateTime localDateTime3 = calculateDurationActivity.startDateTime;
                Intrinsics.checkNotNull(localDateTime3);
                // The chosen date goes to the activity's startDateSetListener, which owns updating
                // the start date.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(startDateSetListener, year, monthValue, localDateTime3.getDayOfMonth());
                datePickerDialog.setTitle(calculateDurationActivity.getString(R.string.date_picker_title_start_date));
                datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
                // The picker follows the app's theme setting and the activity's first day of week,
                // so it matches the rest of the screen.
                datePickerDialog.setThemeDark(ThemeUtils.isDarkTheme(calculateDurationActivity.getDataManager().getThemeSetting()));
                datePickerDialog.setFirstDayOfWeek(calculateDurationActivity.firstDayOfWeek);
                // The tag names this dialog in the fragment manager and differs from the end-date
                // picker's tag.
                datePickerDialog.show(calculateDurationActivity.getSupportFragmentManager(), "startDatePickerDialog");
                return;
            default:
                AirportSearchActivity airportSearchActivity = (AirportSearchActivity) this.activity;
                AirportSearchActivity.Companion companion2 = AirportSearchActivity.Companion;
                Intrinsics.checkNotNullParameter(airportSearchActivity, "this$0");
                AirportSearchBinding binding = airportSearchActivity.binding;
                // binding must exist when the click arrives, or checkNotNull throws.
                Intrinsics.checkNotNull(binding);
                // The click focuses the search field only while it is not focused; otherwise it
                // does nothing.
                if (!binding.editTextSearch.hasFocus()) {
                    AirportSearchBinding binding2 = airportSearchActivity.binding;
                    Intrinsics.checkNotNull(binding2);
                    binding2.editTextSearch.requestFocus();
                    return;
                }
                return;
        }
    }
}
