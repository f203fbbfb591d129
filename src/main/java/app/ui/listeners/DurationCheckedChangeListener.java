package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.datecalculator.activities.CalculateDurationActivity;

import g3.a_2;

import app.colors.ThemeColors;

import tu.l_2;

/**
 * Shows or hides the start time row to follow the switch, and recolours the include-time icon to
 * match.
 */
public final class DurationCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CalculateDurationActivity activity;

    public DurationCheckedChangeListener(CalculateDurationActivity calculateDurationActivity) {
        this.activity = calculateDurationActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        CalculateDurationActivity calculateDurationActivity = this.activity;
        CalculateDurationActivity.Companion companion = CalculateDurationActivity.Companion;
        l_2.f(calculateDurationActivity, "this$0");
        if (z) {
            View view = calculateDurationActivity.startTimeView;
            l_2.c(view);
            // 0 is View.VISIBLE. The accent colour on the icon marks time as included.
            view.setVisibility(0);
            TextView textView = calculateDurationActivity.startIncludeTimeIcon;
            l_2.c(textView);
            textView.setTextColor(ThemeColors.getAccentColor(calculateDurationActivity));
            return;
        }
        View view2 = calculateDurationActivity.startTimeView;
        l_2.c(view2);
        // 8 is View.GONE, so the hidden row takes no layout space. The icon goes back to the
        // secondary text colour.
        view2.setVisibility(8);
        TextView textView2 = calculateDurationActivity.startIncludeTimeIcon;
        l_2.c(textView2);
        textView2.setTextColor(a_2.b(calculateDurationActivity, R.color.text_secondary));
    }
}
