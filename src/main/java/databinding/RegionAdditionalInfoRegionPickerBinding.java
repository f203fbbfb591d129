/*
 * Binds the region picker screen's header and list to a RegionAdditionalInfoRegionPickerViewModel.
 * The base class watches three observable fields through its registrations: the title, the image
 * resource and the mosque-icon flag. A separate callback watches the items list. Either path marks
 * the binding dirty and leads to executeBindings, which shows or hides the header image and title
 * together and then hands the items to the list's adapter once one is attached. The view model
 * must be set through setVariable so that the list callback moves with it.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.regionadditionalinfo.regionpicker.RegionAdditionalInfoRegionPickerViewModel;

import adapters.RegionAdapter;

/** Binding of R.layout.activity_region_additional_info_region_picker: toolbar, the mosque header and the list bound to the view model's names. */
public class RegionAdditionalInfoRegionPickerBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final ImageView imageViewHeader;
    public final TextView textViewTitle;
    protected RegionAdditionalInfoRegionPickerViewModel viewModel;
    /**
     * Starts true so the first pending-bindings pass binds; executeBindings clears it and each
     * change sets it again.
     */
    private boolean dirty = true;

    /**
     * Every kind of change to the view model's items list rebinds everything, since
     * executeBindings passes the whole list to the adapter.
     */
    private final ObservableList.OnListChangedCallback<ObservableList<String>> itemsCallback =
            new ObservableList.OnListChangedCallback<ObservableList<String>>() {
                @Override public void onChanged(ObservableList<String> sender) { invalidateAll(); }
                @Override public void onItemRangeChanged(ObservableList<String> sender, int start, int count) { invalidateAll(); }
                @Override public void onItemRangeInserted(ObservableList<String> sender, int start, int count) { invalidateAll(); }
                @Override public void onItemRangeMoved(ObservableList<String> sender, int from, int to, int count) { invalidateAll(); }
                @Override public void onItemRangeRemoved(ObservableList<String> sender, int start, int count) { invalidateAll(); }
            };

    public RegionAdditionalInfoRegionPickerBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the number of observable fields registered in executeBindings, local ids 0 to 2.
        super(bindingComponent, root, 3);
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recycler_view);
        imageViewHeader = root.findViewById(R.id.image_view_header);
        textViewTitle = root.findViewById(R.id.text_view_title);
        root.setTag(R.id.dataBinding, this);
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            // The callback comes off the old list before the switch, so that list stops rebinding
            // this screen.
            if (viewModel != null) viewModel.getItems().removeOnListChangedCallback(itemsCallback);
            viewModel = (RegionAdditionalInfoRegionPickerViewModel) variable;
            if (viewModel != null) viewModel.getItems().addOnListChangedCallback(itemsCallback);
            invalidateAll();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // With no view model, the views keep whatever they showed before.
        if (viewModel == null) return;
        updateRegistration(0, viewModel.getTitle());
        updateRegistration(1, viewModel.getImageRes());
        updateRegistration(2, viewModel.getShowMosqueIcon());
        // The header image and the title share one visibility: both are GONE when the flag is
        // false, and both are shown when it is true.
        int headerVisibility = viewModel.getShowMosqueIcon().get() ? View.VISIBLE : View.GONE;
        imageViewHeader.setVisibility(headerVisibility);
        imageViewHeader.setImageResource(viewModel.getImageRes().get());
        textViewTitle.setVisibility(headerVisibility);
        textViewTitle.setText(viewModel.getTitle().get());
        // The adapter is set by the screen after the first binding; later list changes rebind.
        if (recyclerView.getAdapter() instanceof RegionAdapter) {
            ((RegionAdapter) recyclerView.getAdapter()).setItems(viewModel.getItems());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes the base class request a rebind.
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
