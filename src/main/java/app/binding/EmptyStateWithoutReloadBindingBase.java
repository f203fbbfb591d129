/*
 * Abstract data binding for the empty-list row without a reload button. It exposes the container
 * and keeps the DetailViewModel that the concrete binding stores in setViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import list.holder.DetailViewModel;

/** Abstract binding of R.layout.list_item_empty_view_without_reload: an empty-list message with no reload button. */
public abstract class EmptyStateWithoutReloadBindingBase extends ViewDataBinding {
    public final LinearLayout container;
    protected DetailViewModel viewModel;

    protected EmptyStateWithoutReloadBindingBase(DataBindingComponent bindingComponent, View root, LinearLayout container) {
        // The 0 passes no local observable fields to ViewDataBinding.
        super(bindingComponent, root, 0);
        this.container = container;
    }

    public abstract void setViewModel(DetailViewModel viewModel);
}
