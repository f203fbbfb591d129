/*
 * Holds the views of the photo pager screen and shows or hides the page indicator from the view
 * model's show-page-indicator value. The toolbar, pager and zoom image are only looked up here;
 * nothing in this binding sets them. The one watched value is registered as local id 0 on each
 * bind, and any change to it marks the binding dirty so the next pass sets the visibility again.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.photoviewpager.PhotoViewPagerViewModel;
import com.velrobex.yunocalendar.widget.PageIndicatorView;

/** Binding of R.layout.activity_photo_view_pager: toolbar, pager, zoom hint and the page indicator shown by the view model. */
public class PhotoViewPagerBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    public final ImageView zoomImageView;
    public final PageIndicatorView pageIndicator;
    protected PhotoViewPagerViewModel viewModel;
    private boolean dirty = true;

    public PhotoViewPagerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        toolbar = root.findViewById(R.id.toolbar);
        viewPager = root.findViewById(R.id.view_pager);
        zoomImageView = root.findViewById(R.id.zoom_image_view);
        pageIndicator = root.findViewById(R.id.page_indicator);
        root.setTag(R.id.dataBinding, this);
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            // Stored directly, with no separate setter; invalidateAll then schedules the bind.
            viewModel = (PhotoViewPagerViewModel) variable;
            invalidateAll();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // Dirty is cleared before this check, so with no view model the indicator keeps its
        // current visibility.
        if (viewModel == null) return;
        updateRegistration(0, viewModel.getShowPageIndicator());
        pageIndicator.setVisibility(viewModel.getShowPageIndicator().get() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only one field is watched, so the ids need no check; returning true makes the base class
        // schedule the rebind.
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
