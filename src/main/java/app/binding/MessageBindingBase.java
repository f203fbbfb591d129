/*
 * Base type for a generated binding of a list row laid out in one LinearLayout. It exposes that
 * container and a setter for the row's DetailViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import list.holder.DetailViewModel;

/** Abstract binding of a message-only list row: its container. */
public abstract class MessageBindingBase extends ViewDataBinding {
    public final LinearLayout container;

    protected MessageBindingBase(DataBindingComponent bindingComponent, View root, LinearLayout container) {
        // The third argument is the local field count; 0 means this binding observes no fields of
        // its own.
        super(bindingComponent, root, 0);
        this.container = container;
    }

    public abstract void setViewModel(DetailViewModel viewModel);
}
