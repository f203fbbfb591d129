/*
 * Exposes the search screen's toolbar and result list without binding any value. Variable 1 is
 * accepted but nothing is stored, and executeBindings does no work, so rebinding changes no view.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.thailandcalendar.chinese.R;

/** Binding of R.layout.activity_discovery_search: the toolbar holding the search field and the result list. */
public class DiscoverySearchBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;

    public DiscoverySearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recycler_view);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for id 1 so setting that variable counts as handled, though the value is
        // discarded.
        return variableId == 1;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        // No dirty state is kept; the requested rebind finds nothing to do.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since nothing is ever waiting to be bound.
        return false;
    }
}
