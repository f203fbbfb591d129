/*
 * Shows the day title on a separator row above that day's events. The title is a plain String, set
 * directly or as variable 1; each set marks the binding dirty and asks for a rebind, and
 * executeBindings then copies it into the single text view. Nothing is watched, so the text
 * changes only on another set or invalidateAll.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

/** Binding of R.layout.item_nc_calendar_event_separator: the day title above that day's events. */
public class NcCalendarEventSeparatorBinding extends ViewDataBinding {
    public final TextView textViewTitle;
    protected String title;
    private boolean dirty = true;

    public NcCalendarEventSeparatorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        textViewTitle = root.findViewById(R.id.text_view_separator_title);
        root.setTag(R.id.dataBinding, this);
    }

    public static NcCalendarEventSeparatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_nc_calendar_event_separator, parent, false);
        // Inflated detached and added by hand so the root given to the binding is the row, not the
        // parent.
        if (attachToParent) parent.addView(root);
        return new NcCalendarEventSeparatorBinding(null, root);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setTitle((String) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // No null check is needed here: a null title leaves the text view empty.
        textViewTitle.setText(title);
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
