package app.binding;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.card.ItemViewModel;

/** Abstract binding of a message card: the card view and the bound ItemViewModel. */
public abstract class CardBindingBase extends ViewDataBinding {
    public final CardView cardView;
    protected ItemViewModel viewModel;

    protected CardBindingBase(DataBindingComponent bindingComponent, View root, CardView cardView) {
        super(bindingComponent, root, 1);
        this.cardView = cardView;
    }

    public abstract void setViewModel(ItemViewModel viewModel);
}
