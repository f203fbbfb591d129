/*
 * Binds the discovery list screen's toolbar title to the DiscoveryListViewModel set as variable 1.
 * The title observable is registered on each rebind, so a later title change marks the binding
 * dirty and sets the toolbar again. The tabs and pager are only looked up here and left to their
 * callers to configure.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.discoverylist.DiscoveryListViewModel;

/** Binding of R.layout.activity_discovery_list: toolbar showing the view model's title, the tabs and their pager. */
public class DiscoveryListBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    protected DiscoveryListViewModel viewModel;
    private boolean dirty = true;

    public DiscoveryListBinding(DataBindingComponent bindingComponent, View root) {
        // One observed field, the title, at local id 0.
        super(bindingComponent, root, 1);
        toolbar = root.findViewById(R.id.toolbar);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        root.setTag(R.id.dataBinding, this);
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            viewModel = (DiscoveryListViewModel) variable;
            invalidateAll();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // With no view model, the title is neither registered nor set.
        if (viewModel == null) return;
        // Registering before reading means a title change while binding still causes another
        // rebind.
        updateRegistration(0, viewModel.getTitle());
        toolbar.setTitle(viewModel.getTitle().get());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The only registered field is the title, so any change report means the title must be set
        // again.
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
