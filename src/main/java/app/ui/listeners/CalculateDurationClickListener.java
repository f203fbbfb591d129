/*
 * Handles two clicks on CalculateDurationActivity, chosen by the action code. Action 0 flips the
 * activity's toggle button. Any other value opens a date picker for the end date, preset to the
 * current end date, with the same setup as the start-date picker but with the end values, title
 * and tag.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.datecalculator.activities.CalculateDurationActivity;

import java.time.LocalDateTime;

import app.picker.EndDateSetListener;
import app.theme.ThemeUtils;

import kotlin.jvm.internal.Intrinsics;

public final class CalculateDurationClickListener implements View.OnClickListener {
    /**
     * 0 flips the toggle; any other value opens the end-date picker.
     */
    public final int action;
    public final CalculateDurationActivity activity;

    public CalculateDurationClickListener(CalculateDurationActivity calculateDurationActivity, int i) {
        this.action = i;
        this.activity = calculateDurationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CalculateDurationActivity calculateDurationActivity = this.activity;
                CalculateDurationActivity.Companion companion = CalculateDurationActivity.Companion;
                Intrinsics.checkNotNullParameter(calculateDurationActivity, "this$0");
                CompoundButton toggleButton = calculateDurationActivity.toggleButton;
                Intrinsics.checkNotNull(toggleButton);
                // toggle() flips the checked state and notifies any checked-change listener on the
                // button, so clicking this view acts like clicking the button.
                toggleButton.toggle();
                return;
            default:
                CalculateDurationActivity calculateDurationActivity2 = this.activity;
                CalculateDurationActivity.Companion companion2 = CalculateDurationActivity.Companion;
                Intrinsics.checkNotNullParameter(calculateDurationActivity2, "this$0");
                EndDateSetListener endDateSetListener = calculateDurationActivity2.endDateSetListener;
                LocalDateTime localDateTime = calculateDurationActivity2.endDateTime;
                // endDateTime must be set before the click, or checkNotNull throws.
                Intrinsics.checkNotNull(localDateTime);
                int year = localDateTime.getYear();
                LocalDateTime localDateTime2 = calculateDurationActivity2.endDateTime;
                Intrinsics.checkNotNull(localDateTime2);
                // Converts the 1 to 12 month to the picker's zero-based month; December (12)
                // becomes 11.
                int monthValue = localDateTime2.getMonthValue() - 1;
                LocalDateTime localDateTime3 = calculateDurationActivity2.endDateTime;
                Intrinsics.checkNotNull(localDateTime3);
                // The chosen date is delivered to endDateSetListener.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(endDateSetListener, year, monthValue, localDateTime3.getDayOfMonth());
                datePickerDialog.setTitle(calculateDurationActivity2.getString(R.string.date_picker_title_end_date));
                datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
                datePickerDialog.setThemeDark(ThemeUtils.isDarkTheme(calculateDurationActivity2.getDataManager().getThemeSetting()));
                datePickerDialog.setFirstDayOfWeek(calculateDurationActivity2.firstDayOfWeek);
                // A different tag from the start picker keeps the two dialogs apart in the
                // fragment manager.
                datePickerDialog.show(calculateDurationActivity2.getSupportFragmentManager(), "endDatePickerDialog");
                return;
        }
    }
}
