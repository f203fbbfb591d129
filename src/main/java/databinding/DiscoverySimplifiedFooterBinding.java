/*
 * Shows one text line in an IconTextView at the foot of the discovery list. The text comes from
 * setText or variable 1, which stores it, marks the binding dirty and schedules a rebind that
 * copies it to the view. Nothing is observed, so changing the string elsewhere has no effect until
 * it is set again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.joanzapata.iconify.widget.IconTextView;
import com.velrobex.thailandcalendar.chinese.R;

/** Binding of R.layout.item_discovery_simplified_footer: the vendor line below the list. */
public class DiscoverySimplifiedFooterBinding extends ViewDataBinding {
    public final IconTextView iconTextViewVendor;
    protected String text;
    private boolean dirty = true;

    public DiscoverySimplifiedFooterBinding(DataBindingComponent bindingComponent, View root) {
        // No observed fields; only setText causes a rebind.
        super(bindingComponent, root, 0);
        iconTextViewVendor = root.findViewById(R.id.icon_text_view_vendor);
        root.setTag(R.id.dataBinding, this);
    }

    public static DiscoverySimplifiedFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the binding wraps the bare root; it is added to the parent only
        // when asked.
        View root = inflater.inflate(R.layout.item_discovery_simplified_footer, parent, false);
        if (attachToParent) parent.addView(root);
        // Built without a DataBindingComponent.
        return new DiscoverySimplifiedFooterBinding(null, root);
    }

    public void setText(String text) {
        this.text = text;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setText((String) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // A null text is passed as is to the view.
        iconTextViewVendor.setText(text);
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
