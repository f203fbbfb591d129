/*
 * Shows a section heading in the discovery list. The heading is set through setTitle or variable
 * 1, which stores it, marks the binding dirty and schedules a rebind that copies it into the text
 * view. Nothing is observed, so the view only changes when a new title is set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import com.velrobex.thailandcalendar.chinese.R;

/** Binding of R.layout.item_discovery_simplified_header: the name of a section's category. */
public class DiscoverySimplifiedHeaderBinding extends ViewDataBinding {
    public final TextView textViewSubcategoryName;
    protected String text;
    private boolean dirty = true;

    public DiscoverySimplifiedHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // No observed fields; only setTitle causes a rebind.
        super(bindingComponent, root, 0);
        textViewSubcategoryName = root.findViewById(R.id.text_view_subcategory_name);
        root.setTag(R.id.dataBinding, this);
    }

    public static DiscoverySimplifiedHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the binding wraps the bare root; it is added to the parent only
        // when asked.
        View root = inflater.inflate(R.layout.item_discovery_simplified_header, parent, false);
        if (attachToParent) parent.addView(root);
        // Built without a DataBindingComponent.
        return new DiscoverySimplifiedHeaderBinding(null, root);
    }

    /**
     * The heading is kept in the field named text, which executeBindings reads.
     */
    public void setTitle(String text) {
        this.text = text;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setTitle((String) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        textViewSubcategoryName.setText(text);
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
