/*
 * Binds one card: its message view shows the string in an item view model's observable text field,
 * and taps on the card go to that view model's listener. setViewModel, onFieldChange and
 * invalidateAll set bits in dirtyFlags under the object lock and request a rebind: 0x1 means the
 * text changed, 0x2 means the view model was replaced, and 0x4 means a full refresh.
 * executeBindings then snapshots and clears the bits and refreshes only what they cover. The
 * constructor ends with invalidateAll so the first pass fills the text and attaches the click
 * handler.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableField;

import com.velrobex.thailandcalendar.chinese.R;

import app.binding.callback.ClickHandler;
import app.binding.text.TextBindingAdaptersKt;
import app.card.ItemViewModel;
import app.ui.base.BaseViewModel;

public final class CardBinding extends CardBindingBase implements ClickHandler.ClickListener {

    public final TextView messageView;
    public final ClickHandler clickHandler;
    public long dirtyFlags = -1;

    public CardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two views are bound: index 0 is the card and index 1 the message view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
    }

    private CardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (CardView) bindings[0]
        );
        this.cardView.setTag(null);
        this.messageView = (TextView) bindings[1];
        this.messageView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.clickHandler = new ClickHandler(this);
        invalidateAll();
    }

    /**
     * With no view model or no listener the tap is ignored; otherwise the item and its name go to
     * the listener.
     */
    @Override
    public final void onClick(int sourceId) {
        // localize variables for thread safety
        ItemViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            ItemViewModel.Listener listener = viewModel.listener;
            if (listener != null) {
                String name = viewModel.name;
                listener.onItemClick(viewModel.item, name);
            }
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
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelText((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelText(ObservableField viewModelText, int fieldId) {
        // Local field 0 is the text field registered in executeBindings; only field id 0 marks it
        // dirty, while other ids return false and set no bit.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setViewModel(ItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((ItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means a change that arrives during this pass sets
            // new bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // localize variables for thread safety
        ItemViewModel viewModel = this.viewModel;
        String viewModelText = null;

        // Example: after only setViewModel the flags are 0x2, so 0x2 & 0x7 is nonzero and the text
        // is re-read, while 0x2 & 0x4 is zero and the click listener is not reattached.
        if ((dirtyFlags & 0x7L) != 0) {
            // viewModel.text
            ObservableField viewModelText1 = null;
            if (viewModel != null) {
                viewModelText1 = viewModel.text;
            }
            // Registering on each pass moves the observer to the current view model's text field,
            // or drops it when that field is null.
            updateRegistration(0, viewModelText1);

            if (viewModelText1 != null) {
                // read viewModel.text.get()
                viewModelText = (String) viewModelText1.get();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.cardView.setOnClickListener(clickHandler);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextBindingAdaptersKt.setTextIfChanged(this.messageView, viewModelText);
        }
    }
}
