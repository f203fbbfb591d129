/*
 * Binds an empty-state layout so that tapping its button calls load() on the detail view model's
 * state. The constructor maps four views, binds only the container and the button, and ends with
 * invalidateAll. That call sets bit 0x2, so the first executeBindings attaches the click handler.
 * setViewModel sets bit 0x1, which refreshes no view because no view model property is shown.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

import app.binding.callback.ClickHandler;
import app.ui.base.BaseViewModel;
import list.holder.DetailViewModel;

public final class EmptyStateBinding extends EmptyStateBindingBase implements ClickHandler.ClickListener {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The image and message views get slots 2 and 3 so they can be found, but no expression
        // updates them.
        sViewsWithIds.put(R.id.imageViewEmpty, 2);
        sViewsWithIds.put(R.id.tv_message, 3);
    }

    public long dirtyFlags = -1;
    public final ClickHandler clickHandler;

    public EmptyStateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private EmptyStateBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (Button) bindings[1], (LinearLayout) bindings[0]
        );
        this.button.setTag(null);
        this.container.setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.clickHandler = new ClickHandler(this);
        invalidateAll();
    }

    /**
     * Reads the view model once; when it is null the tap is ignored.
     */
    @Override
    public final void onClick(int sourceId) {
        // localize variables for thread safety
        DetailViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.state.load();
        }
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
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            // Only id 1 is accepted and routed through setViewModel; other ids return false.
            setViewModel((DetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setViewModel(DetailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // notifyChange tells observers of this binding that its variable changed, and
        // requestRebind schedules executeBindings.
        notifyChange();
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The click handler is set only on a full refresh: flags of 0x1 alone give 0x1 & 0x2 = 0
        // and skip it.
        if ((dirtyFlags & 0x2L) != 0) {
            this.button.setOnClickListener(clickHandler);
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
