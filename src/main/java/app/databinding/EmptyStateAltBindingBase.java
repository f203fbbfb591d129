package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import list.holder.DetailViewModel;

/** Abstract binding of the alternative empty-state layout: the reload button, the container and the bound DetailViewModel. */
public abstract class EmptyStateAltBindingBase extends ViewDataBinding {
    public final Button button;
    public final LinearLayout container;
    protected DetailViewModel viewModel;

    protected EmptyStateAltBindingBase(DataBindingComponent bindingComponent, View root, Button button, LinearLayout container) {
        super(bindingComponent, root, 0);
        this.button = button;
        this.container = container;
    }
}
