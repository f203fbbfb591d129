/*
 * Gives one calendar row typed access to its colour swatch, calendar and account names, reset
 * button and visibility check box, all found once at construction. Nothing here fills or wires
 * them. The binding accepts no variable, so a rebind only clears the dirty flag.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

/** Binding of R.layout.item_calendar_account: colour, names, colour reset and visibility of one device calendar. */
public class CalendarAccountItemBinding extends ViewDataBinding {
    public final View viewColor;
    public final TextView textViewCalendarName;
    public final TextView textViewAccountName;
    public final ImageButton buttonResetColor;
    public final CheckBox checkBoxVisible;
    private boolean dirty = true;

    public CalendarAccountItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        viewColor = root.findViewById(R.id.view_color);
        textViewCalendarName = root.findViewById(R.id.text_view_calendar_name);
        textViewAccountName = root.findViewById(R.id.text_view_account_name);
        buttonResetColor = root.findViewById(R.id.button_reset_color);
        checkBoxVisible = root.findViewById(R.id.check_box_visible);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so every call returns false and the value is dropped.
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Each invalidation still requests a rebind, though that rebind only resets the flag.
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
