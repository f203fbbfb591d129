package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding of R.layout.fragment_exhibition_list, which binds no variable. */
public class ExhibitionListBinding extends RootViewBinding {
    public ExhibitionListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
