/*
 * Fills one exhibition row from an Exhibition: its event name, its category name in the device's
 * current language, a countdown text built with the root view's context, and an image loaded by
 * Glide. Setting the exhibition, directly or as variable 1, only marks the binding dirty and asks
 * for a rebind; the views change later, when the base class runs executeBindings. No observable
 * field is watched, so later changes inside the same Exhibition show only after another
 * setExhibition or invalidateAll.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.data.model.Exhibition;

import java.util.Locale;

/** Binding of R.layout.item_exhibition: image, name, category and countdown of one exhibition. */
public class ExhibitionItemBinding extends ViewDataBinding {
    public final ImageView imageViewExhibition;
    public final TextView textViewName;
    public final TextView textViewCategory;
    public final TextView textViewCountdown;
    protected Exhibition exhibition;
    private boolean dirty = true;

    public ExhibitionItemBinding(DataBindingComponent bindingComponent, View root) {
        // The zero tells the base class that no observable fields are watched, so the row
        // refreshes only through setExhibition or invalidateAll.
        super(bindingComponent, root, 0);
        imageViewExhibition = root.findViewById(R.id.image_view_exhibition);
        textViewName = root.findViewById(R.id.text_view_exhibition_name);
        textViewCategory = root.findViewById(R.id.text_view_exhibition_category);
        textViewCountdown = root.findViewById(R.id.text_view_exhibition_countdown);
        // The tag lets code that holds the row's root view get back to this binding object.
        root.setTag(R.id.dataBinding, this);
    }

    public void setExhibition(Exhibition exhibition) {
        this.exhibition = exhibition;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setExhibition((Exhibition) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        Exhibition current = exhibition;
        // Dirty is cleared before this check, so a null exhibition leaves the views showing
        // whatever they held before, and hasPendingBindings reports false.
        if (current == null) return;
        textViewName.setText(current.getEventName());
        textViewCategory.setText(current.getCategoryName(Locale.getDefault().getLanguage()));
        textViewCountdown.setText(current.getCountdownText(getRoot().getContext()));
        // The placeholder drawable is shown while Glide loads the image, and the loaded image is
        // centre-cropped to fill the view.
        Glide.with(imageViewExhibition).load(current.getImageUrl()).placeholder(R.drawable.image_placeholder).centerCrop().into(imageViewExhibition);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
