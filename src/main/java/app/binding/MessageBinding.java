/*
 * Binds a layout that has no binding expressions: the constructor maps the root container and the
 * message view found through sViewsWithIds. The binding keeps only the dirty-flag bookkeeping that
 * the framework calls into. invalidateAll sets bit 0x2 and requests a rebind, and executeBindings
 * just clears the flags, so hasPendingBindings turns false after each pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

import app.ui.base.BaseViewModel;
import list.holder.DetailViewModel;

public final class MessageBinding extends MessageBindingBase {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_message, 1);
    }

    public long dirtyFlags = -1;

    public MessageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: index 0 is the root container and index 1 the message view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private MessageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (LinearLayout) bindings[0]
        );
        this.container.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever calls for a rebind.
        return false;
    }

    @Override
    public final void setViewModel(DetailViewModel viewModel) {
        // This layout binds no view model properties.
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Id 1 is reported as accepted without the value being stored; any other id returns false.
        boolean variableSet = true;
        if (1 == variableId) {
            DetailViewModel viewModel = (DetailViewModel) variable;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
