/*
 * Shows one gallery image, loaded with Glide from a URL set through setImageUrl or variable 1.
 * Each new URL marks the binding dirty and schedules a rebind, which starts the load with a
 * placeholder and centre crop. The play icon is exposed but not set here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.velrobex.thailandcalendar.chinese.R;

/** Binding of R.layout.item_discovery_image: one gallery image and the play mark shown over videos. */
public class DiscoveryImageItemBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final ImageView playIcon;
    protected String imageUrl;
    private boolean dirty = true;

    public DiscoveryImageItemBinding(DataBindingComponent bindingComponent, View root) {
        // No observed fields; only a new URL causes a rebind.
        super(bindingComponent, root, 0);
        imageView = root.findViewById(R.id.image_view_gallery);
        playIcon = root.findViewById(R.id.image_view_play);
        root.setTag(R.id.dataBinding, this);
    }

    public static DiscoveryImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the binding can be built on the bare root; the view is
        // added to the parent only when asked.
        View root = inflater.inflate(R.layout.item_discovery_image, parent, false);
        if (attachToParent) parent.addView(root);
        // Built without a DataBindingComponent.
        return new DiscoveryImageItemBinding(null, root);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        invalidateAll();
    }

    /** Variable 1 is the image URL. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setImageUrl((String) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // The load runs on every rebind, even if the URL is unchanged.
        Glide.with(imageView).load(imageUrl).placeholder(R.drawable.image_placeholder).centerCrop().into(imageView);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change is ever claimed.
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
