/*
 * Shows a CalendarItemViewModel's title in a sub-header row's text view without generated binding
 * code. The dirty flag is set by setViewModel and invalidateAll, which also request a rebind. It
 * is cleared when executeBindings copies the title across. Title changes are not observed, so a
 * new value appears only after the binding is invalidated again.
 */
package itembinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

import app.calendar.ui.CalendarItemViewModel;

/** Binding of R.layout.item_sub_header_text: the title of a row of the almanac list. */
public class ItemSubHeaderTextBinding extends ViewDataBinding {
    public final TextView textViewTitle;
    protected CalendarItemViewModel viewModel;
    private boolean dirty = true;

    public ItemSubHeaderTextBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        textViewTitle = root.findViewById(R.id.text_view_title);
        root.setTag(R.id.dataBinding, this);
    }

    public void setViewModel(CalendarItemViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 1 is accepted, as the view model; any other variable is refused with false.
        if (variableId == 1) {
            setViewModel((CalendarItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        CalendarItemViewModel current = viewModel;
        // With no view model, the title is cleared rather than left from an earlier row.
        textViewTitle.setText(current == null ? "" : current.title.get());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so this never triggers a rebind.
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
