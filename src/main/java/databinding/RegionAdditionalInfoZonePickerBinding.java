package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The mapper's name for the zone picker's binding. */
public class RegionAdditionalInfoZonePickerBinding extends ActivityRegionAdditionalInfoZonePickerBinding {
    public RegionAdditionalInfoZonePickerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
