/*
 * Fills one event row of the calendar list from an NcCalendarEventItem: title, time, an optional
 * location line and a colour bar, and sends a tap on the row to the item's listener with the
 * item's event and position. inflate builds the row from its layout and passes a null binding
 * component. The item's values are read once per bind and not watched, so the row changes only
 * when setItem or invalidateAll runs again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

import app.calendar.event.NcCalendarEventItem;

/** Binding of R.layout.item_nc_calendar_event: colour bar, title, time and location of one event; a tap opens it. */
public class NcCalendarEventItemBinding extends ViewDataBinding {
    public final View viewColor;
    public final TextView textViewTitle;
    public final TextView textViewTime;
    public final TextView textViewLocation;
    protected NcCalendarEventItem item;
    private boolean dirty = true;

    public NcCalendarEventItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        viewColor = root.findViewById(R.id.view_color);
        textViewTitle = root.findViewById(R.id.text_view_title);
        textViewTime = root.findViewById(R.id.text_view_time);
        textViewLocation = root.findViewById(R.id.text_view_location);
        root.setTag(R.id.dataBinding, this);
        // The item is read at tap time, so a reused row reports the item it shows now; with no
        // item or no listener the tap does nothing.
        root.setOnClickListener(v -> {
            NcCalendarEventItem current = item;
            if (current != null && current.getListener() != null) {
                current.getListener().onEventClick(current.getEvent(), current.getPosition());
            }
        });
    }

    public static NcCalendarEventItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added afterwards, so the root handed to the binding is always the
        // row itself and never the parent.
        View root = inflater.inflate(R.layout.item_nc_calendar_event, parent, false);
        if (attachToParent) parent.addView(root);
        return new NcCalendarEventItemBinding(null, root);
    }

    public void setItem(NcCalendarEventItem item) {
        this.item = item;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setItem((NcCalendarEventItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        NcCalendarEventItem current = item;
        if (current == null) return;
        textViewTitle.setText(current.getTitle().get());
        textViewTime.setText(current.getTime().get());
        String location = current.getLocation().get();
        textViewLocation.setText(location);
        // A null or empty location hides the line, and GONE also frees its height; any other text
        // shows it, for example "Hall B" makes it visible.
        textViewLocation.setVisibility(location == null || location.isEmpty() ? View.GONE : View.VISIBLE);
        Integer color = current.getColor().get();
        // A null colour skips the call, so the bar keeps the background it already had.
        if (color != null) viewColor.setBackgroundColor(color);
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
