/*
 * Shows one solar term row from a SolarTermItem and reports taps on the row. setItem stores the
 * item and requests a rebind, and executeBindings copies the item's five values into the text
 * views. The item's values are read with get() but not registered, so changing them alone does not
 * refresh the row; a new setItem call does.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

import solarterm.list.SolarTermItem;

/** Binding of R.layout.item_solar_term: weekday, day, title, date and countdown of one term; a tap reports the term. */
public class SolarTermItemBinding extends ViewDataBinding {
    public final TextView textViewWeekday;
    public final TextView textViewDayOfMonth;
    public final TextView textViewTitle;
    public final TextView textViewDate;
    public final TextView textViewCountdown;
    protected SolarTermItem item;
    private boolean dirty = true;

    public SolarTermItemBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable fields: this binding registers nothing.
        super(bindingComponent, root, 0);
        textViewWeekday = root.findViewById(R.id.text_view_weekday);
        textViewDayOfMonth = root.findViewById(R.id.text_view_day_of_month);
        textViewTitle = root.findViewById(R.id.text_view_solar_term_title);
        textViewDate = root.findViewById(R.id.text_view_solar_term_date);
        textViewCountdown = root.findViewById(R.id.text_view_solar_term_countdown);
        root.setTag(R.id.dataBinding, this);
        // The listener reads the item at tap time, so a reused row reports the term it currently
        // shows. A tap with no item or no listener does nothing.
        root.setOnClickListener(v -> {
            SolarTermItem current = item;
            if (current != null && current.listener != null) {
                current.listener.onTermClick(current.position, current.term);
            }
        });
    }

    public void setItem(SolarTermItem item) {
        this.item = item;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setItem((SolarTermItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        SolarTermItem current = item;
        // Without an item, the views keep their previous text.
        if (current == null) return;
        textViewWeekday.setText(current.weekday.get());
        textViewDayOfMonth.setText(current.dayOfMonth.get());
        textViewTitle.setText(current.title.get());
        textViewDate.setText(current.dateText.get());
        textViewCountdown.setText(current.countdownText.get());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
