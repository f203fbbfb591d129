/*
 * Binds one airport row. Each time the binding runs, the three text views are filled from the
 * item's code, name and place values, and a tap on the row calls the item's onClick. Setting the
 * item through either setter marks the binding dirty and requests a rebind. The values are read
 * once per rebind, since they are not registered for change.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;

import airport.list.AirportItem;

/** Binding of R.layout.item_airport: code, name and place of one airport; a tap reports the airport. */
public class AirportItemBinding extends ViewDataBinding {
    public final TextView textViewAirportCode;
    public final TextView textViewAirportName;
    public final TextView textViewAirportPlace;
    protected AirportItem viewModel;
    private boolean dirty = true;

    public AirportItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        textViewAirportCode = root.findViewById(R.id.text_view_airport_code);
        textViewAirportName = root.findViewById(R.id.text_view_airport_name);
        textViewAirportPlace = root.findViewById(R.id.text_view_airport_place);
        root.setTag(R.id.dataBinding, this);
        // The listener reads the field at tap time, so a reused row reports whichever item it
        // holds now, and a row with no item ignores the tap.
        root.setOnClickListener(v -> {
            AirportItem current = viewModel;
            if (current != null) current.onClick();
        });
    }

    public void setViewModel(AirportItem viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setViewModel((AirportItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        AirportItem current = viewModel;
        // With no item bound, the texts keep what they last showed; for example, a reused row
        // keeps the previous airport's code until a new item is set.
        if (current == null) return;
        textViewAirportCode.setText(current.code.get());
        textViewAirportName.setText(current.name.get());
        textViewAirportPlace.setText(current.place.get());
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
