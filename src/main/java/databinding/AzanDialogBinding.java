package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of R.layout.dialog_fragment_azan, which binds no variable. */
public class AzanDialogBinding extends RootViewBinding {
    public AzanDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
