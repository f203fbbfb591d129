/*
 * Abstract data binding for the empty-list row with a reload button. It exposes the button and the
 * container view, and keeps the DetailViewModel that a subclass sets through setViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import list.holder.DetailViewModel;

/** Abstract binding of R.layout.list_item_empty_view: the reload button, the container and the bound DetailViewModel. */
public abstract class EmptyStateBindingBase extends ViewDataBinding {
    public final Button button;
    public final LinearLayout container;
    protected DetailViewModel viewModel;

    protected EmptyStateBindingBase(DataBindingComponent bindingComponent, View root, Button button, LinearLayout container) {
        // The 0 is the number of local observable fields, so this binding observes none.
        super(bindingComponent, root, 0);
        this.button = button;
        this.container = container;
    }

    public abstract void setViewModel(DetailViewModel viewModel);
}
