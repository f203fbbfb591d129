/*
 * Fills one discovery card from a DiscoverySimplified item and a language code used for the
 * category name. Both are set together through setItem, or the item alone through variable 1, and
 * each call schedules one rebind. The rebind copies title and subtitle, asks the category for its
 * name in that language, and starts a Glide load of the banner. Nothing is observed, so the card
 * changes only when setItem is called again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.data.remote.model.DiscoverySimplified;

/** Binding of R.layout.item_discovery_simplified: banner, title, subtitle and category of one discovery. */
public class DiscoverySimplifiedItemBinding extends ViewDataBinding {
    public final ImageView imageViewDiscovery;
    public final TextView textViewTitle;
    public final TextView textViewSubtitle;
    public final TextView textViewCategory;
    protected DiscoverySimplified item;
    protected String languageCode;
    private boolean dirty = true;

    public DiscoverySimplifiedItemBinding(DataBindingComponent bindingComponent, View root) {
        // No observed fields; only setItem causes a rebind.
        super(bindingComponent, root, 0);
        imageViewDiscovery = root.findViewById(R.id.image_view_discovery);
        textViewTitle = root.findViewById(R.id.text_view_discovery_title);
        textViewSubtitle = root.findViewById(R.id.text_view_discovery_subtitle);
        textViewCategory = root.findViewById(R.id.text_view_discovery_category);
        root.setTag(R.id.dataBinding, this);
    }

    public static DiscoverySimplifiedItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_discovery_simplified, parent, false);
        if (attachToParent) parent.addView(root);
        return new DiscoverySimplifiedItemBinding(null, root);
    }

    /**
     * Setting both values before one invalidateAll keeps the category name and the item from being
     * bound out of step.
     */
    public void setItem(DiscoverySimplified item, String languageCode) {
        this.item = item;
        this.languageCode = languageCode;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            // Variable 1 replaces only the item and keeps the language code already stored, which
            // stays null until setItem gives one.
            setItem((DiscoverySimplified) variable, languageCode);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        DiscoverySimplified current = item;
        // With no item the card keeps its previous content and no image load starts.
        if (current == null) return;
        textViewTitle.setText(current.getTitle());
        textViewSubtitle.setText(current.getSubtitle());
        // A null language code becomes "" before the lookup.
        textViewCategory.setText(current.getCategory().getLocalizedName(languageCode == null ? "" : languageCode));
        // The banner load runs on every rebind with the shared placeholder and centre crop.
        Glide.with(imageViewDiscovery).load(current.getBannerImageUrl()).placeholder(R.drawable.image_placeholder).centerCrop().into(imageViewDiscovery);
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
