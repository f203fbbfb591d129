/*
 * Binds the empty-list row that has no reload button. It stores the view model it is given but
 * writes no view values, so a rebind only clears the dirty flag that invalidateAll sets.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import list.holder.DetailViewModel;

/** Binding of R.layout.list_item_empty_view_without_reload: the empty-list row, which binds no value. */
public final class EmptyStateWithoutReloadBinding extends EmptyStateWithoutReloadBindingBase {
    private boolean dirty = true;

    public EmptyStateWithoutReloadBinding(DataBindingComponent bindingComponent, View root) {
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        super(bindingComponent, root, (LinearLayout) root);
        // The tag on the root lets data binding find this binding from its view.
        root.setTag(com.velrobex.thailandcalendar.chinese.R.id.dataBinding, this);
    }

    @Override
    public void setViewModel(DetailViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the view model; any other id is refused by returning false.
        if (variableId == 1) {
            setViewModel((DetailViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout binds no values, so running the bindings only marks them as done.
        dirty = false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    public void invalidateAll() {
        // dirty is set before requestRebind, so hasPendingBindings reports true until
        // executeBindings runs.
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
