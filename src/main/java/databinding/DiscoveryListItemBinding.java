/*
 * Shows or hides the progress bar of one discovery list page from the loading flag of a
 * DiscoveryListItemViewModel set as variable 1. The flag is registered on each rebind, so its
 * later changes mark the binding dirty and bring another pass. The recycler view is only exposed
 * for callers to fill.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.discoverylist.discoverylistitemfragment.DiscoveryListItemViewModel;

/** Binding of R.layout.fragment_discovery_list_item: the list and the progress shown while the view model loads. */
public class DiscoveryListItemBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    protected DiscoveryListItemViewModel viewModel;
    private boolean dirty = true;

    public DiscoveryListItemBinding(DataBindingComponent bindingComponent, View root) {
        // One observed field: the loading flag at local id 0.
        super(bindingComponent, root, 1);
        recyclerView = root.findViewById(R.id.recycler_view);
        progressBar = root.findViewById(R.id.progress_bar);
        root.setTag(R.id.dataBinding, this);
    }

    public static DiscoveryListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Goes through DataBindingUtil, which picks the binding class for the layout, instead of
        // calling the constructor directly.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_discovery_list_item, root, attachToRoot);
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            viewModel = (DiscoveryListItemViewModel) variable;
            invalidateAll();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // With no view model, the progress bar keeps its layout visibility.
        if (viewModel == null) return;
        updateRegistration(0, viewModel.loadingVisible);
        // Loading shows the bar; otherwise it is GONE and takes no space.
        progressBar.setVisibility(viewModel.loadingVisible.get() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The loading flag is the only registered field, so any report means the bar needs
        // updating.
        dirty = true;
        return true;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
