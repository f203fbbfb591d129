/*
 * Shows the start-time view and colors its icon with the theme accent when the button becomes
 * checked. When it is unchecked, it hides that view and colors the icon with the secondary text
 * color. Both views must exist on the activity before any change, or checkNotNull throws.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.datecalculator.activities.CalculateDurationActivity;

import androidx.core.content.ContextCompat;

import app.colors.ThemeColors;

import kotlin.jvm.internal.Intrinsics;

public final class DurationCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CalculateDurationActivity activity;

    public DurationCheckedChangeListener(CalculateDurationActivity calculateDurationActivity) {
        this.activity = calculateDurationActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        CalculateDurationActivity calculateDurationActivity = this.activity;
        CalculateDurationActivity.Companion companion = CalculateDurationActivity.Companion;
        Intrinsics.checkNotNullParameter(calculateDurationActivity, "this$0");
        // z is the new checked state, not the old one.
        if (z) {
            View view = calculateDurationActivity.startTimeView;
            Intrinsics.checkNotNull(view);
            // 0 is View.VISIBLE.
            view.setVisibility(0);
            TextView textView = calculateDurationActivity.startIncludeTimeIcon;
            Intrinsics.checkNotNull(textView);
            // The accent color is read from the activity's theme, so it follows the current theme.
            textView.setTextColor(ThemeColors.getAccentColor(calculateDurationActivity));
            return;
        }
        View view2 = calculateDurationActivity.startTimeView;
        Intrinsics.checkNotNull(view2);
        // 8 is View.GONE, so the hidden view takes no layout space, unlike INVISIBLE.
        view2.setVisibility(8);
        TextView textView2 = calculateDurationActivity.startIncludeTimeIcon;
        Intrinsics.checkNotNull(textView2);
        // ContextCompat.getColor resolves the color resource against the activity.
        textView2.setTextColor(ContextCompat.getColor(calculateDurationActivity, R.color.text_secondary));
    }
}
