/*
 * Gives the almanac screen typed access to its toolbar, day pager and banner frame, found once at
 * construction, and stores the view model set as variable 1. Setting that model neither marks the
 * binding dirty nor requests a rebind.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.almanac.AlmanacViewModel;

/** Binds R.layout.activity_almanac: the toolbar, the day pager and the banner frame. */
public class AlmanacBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    public final FrameLayout frameLayoutAdview;
    protected AlmanacViewModel mViewModel;

    public AlmanacBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local observable slots, since nothing from the view model is watched.
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        viewPager = root.findViewById(R.id.view_pager);
        frameLayoutAdview = root.findViewById(R.id.frame_layout_adview);
        root.setTag(R.id.dataBinding, this);
    }

    public void setViewModel(AlmanacViewModel viewModel) {
        // Unlike the other setters in these bindings, this one does not invalidate, as no view
        // depends on the model.
        this.mViewModel = viewModel;
    }

    public AlmanacViewModel getViewModel() {
        return mViewModel;
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setViewModel((AlmanacViewModel) variable);
            return true;
        }
        return false;
    }

    /** The screen's views are set up by the activity; nothing is bound from the view model. */
    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, matching the empty invalidateAll: this binding never has work queued.
        return false;
    }
}
