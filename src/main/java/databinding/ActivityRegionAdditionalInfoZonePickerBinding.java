/*
 * Binds the zone picker screen. The toolbar and list are found once, and the binding then follows
 * the view model's observable list of zone names. Setting the view model moves a list-change
 * callback from the old list to the new one, and every change marks the binding dirty and asks for
 * a rebind. A rebind pushes the whole list into the list's ZoneAdapter when one is attached.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.zonepicker.RegionAdditionalInfoZonePickerViewModel;

import adapter.ZoneAdapter;

/** Binding of R.layout.activity_region_additional_info_zone_picker: the toolbar and the list bound to the view model's zone names. */
public class ActivityRegionAdditionalInfoZonePickerBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    protected RegionAdditionalInfoZonePickerViewModel viewModel;
    private boolean dirty = true;

    /**
     * Every kind of list change, from one item to the whole list, is treated alike: the binding is
     * marked dirty and rebinds in full rather than applying just the changed range.
     */
    private final ObservableList.OnListChangedCallback<ObservableList<String>> namesCallback =
            new ObservableList.OnListChangedCallback<ObservableList<String>>() {
                @Override public void onChanged(ObservableList<String> sender) { invalidateAll(); }
                @Override public void onItemRangeChanged(ObservableList<String> sender, int start, int count) { invalidateAll(); }
                @Override public void onItemRangeInserted(ObservableList<String> sender, int start, int count) { invalidateAll(); }
                @Override public void onItemRangeMoved(ObservableList<String> sender, int from, int to, int count) { invalidateAll(); }
                @Override public void onItemRangeRemoved(ObservableList<String> sender, int start, int count) { invalidateAll(); }
            };

    public ActivityRegionAdditionalInfoZonePickerBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local observable slots: the names list is watched through the callback above, not
        // through the base class's registrations.
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recycler_view);
        root.setTag(R.id.dataBinding, this);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            // The callback leaves the old list first, so a replaced view model's list no longer
            // triggers rebinds. Null is allowed for both the old and the new model.
            if (viewModel != null) viewModel.getZoneNames().removeOnListChangedCallback(namesCallback);
            viewModel = (RegionAdditionalInfoZonePickerViewModel) variable;
            if (viewModel != null) viewModel.getZoneNames().addOnListChangedCallback(namesCallback);
            invalidateAll();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before anything is pushed, so hasPendingBindings reports false from
        // here even when no adapter is attached to receive the names.
        dirty = false;
        // The adapter is set by the screen after the first binding; later list changes rebind.
        if (viewModel != null && recyclerView.getAdapter() instanceof ZoneAdapter) {
            ((ZoneAdapter) recyclerView.getAdapter()).setItems(viewModel.getZoneNames());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is registered through the base class; changes arrive only
        // through the list callback.
        return false;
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
