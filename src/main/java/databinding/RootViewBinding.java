/*
 * A base for bindings whose layout binds no variable. It registers no observable fields, accepts
 * no variable and never reports pending bindings, so executing bindings does nothing; subclasses
 * only pass the root, which is tagged with this binding.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

/** Binding of a data-bound layout that binds no variable: it holds only the root view. */
public abstract class RootViewBinding extends ViewDataBinding {
    protected RootViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells callers that no variable id belongs to this layout.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
