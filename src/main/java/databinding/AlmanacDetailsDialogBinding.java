/*
 * A typed binding for the almanac details dialog; all its behaviour comes from RootViewBinding,
 * given the component and the root view.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of R.layout.dialog_fragment_almanac_details, which binds no variable. */
public class AlmanacDetailsDialogBinding extends RootViewBinding {
    public AlmanacDetailsDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
