/*
 * Shows one month name in a list header. setMonthName, or setVariable with id 1, stores the name
 * and requests a rebind, and executeBindings then writes it to the text view. No observable field
 * is watched, so the text changes only through those setters.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

/** Binding of R.layout.item_solar_term_header: the month name above that month's terms. */
public class SolarTermHeaderBinding extends ViewDataBinding {
    public final TextView textViewMonthName;
    protected String monthName;
    /**
     * Starts true so the first pending-bindings pass writes the name.
     */
    private boolean dirty = true;

    public SolarTermHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        textViewMonthName = root.findViewById(R.id.text_view_month_name);
        root.setTag(R.id.dataBinding, this);
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setMonthName((String) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // A null month name shows as empty text, since TextView treats null as an empty string.
        textViewMonthName.setText(monthName);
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
