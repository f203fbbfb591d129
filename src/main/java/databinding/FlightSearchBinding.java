/*
 * Shows four texts from a FlightSearchViewModel (departure and return airport, departure and
 * return date) and forwards taps on them and on the find-flight button to the view model. The
 * click listeners are attached once in the constructor and read mViewModel when tapped, so taps
 * before setViewModel, or after it is set to null, do nothing. executeBindings registers the four
 * values under local ids 0 to 3. A change to any one of them makes onFieldChange mark the whole
 * binding dirty, and the next pass sets all four texts again.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.flightsearch.FlightSearchViewModel;

/** Binds R.layout.activity_flight_search: the chosen airports and dates, and the taps that change them. */
public class FlightSearchBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final TextView textViewDepartureAirport;
    public final TextView textViewReturnAirport;
    public final TextView textViewDepartureDate;
    public final TextView textViewReturnDate;
    public final Button buttonFindFlight;
    public final FrameLayout frameLayoutAdview;
    protected FlightSearchViewModel mViewModel;
    private boolean dirty = true;

    public FlightSearchBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of watched fields, matching local ids 0 to 3 used in
        // executeBindings.
        super(bindingComponent, root, 4);
        toolbar = root.findViewById(R.id.toolbar);
        textViewDepartureAirport = root.findViewById(R.id.text_view_departure_airport);
        textViewReturnAirport = root.findViewById(R.id.text_view_return_airport);
        textViewDepartureDate = root.findViewById(R.id.text_view_departure_date);
        textViewReturnDate = root.findViewById(R.id.text_view_return_date);
        buttonFindFlight = root.findViewById(R.id.button_find_flight);
        frameLayoutAdview = root.findViewById(R.id.frame_layout_adview);
        root.setTag(R.id.dataBinding, this);
        // Each listener looks up the view model at tap time instead of capturing it, so a later
        // setViewModel redirects taps without new listeners.
        textViewDepartureAirport.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onDepartureAirportClick();
        });
        textViewReturnAirport.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onReturnAirportClick();
        });
        textViewDepartureDate.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onDepartureDateClick();
        });
        textViewReturnDate.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onReturnDateClick();
        });
        buttonFindFlight.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.onFindFlightClick();
        });
    }

    public void setViewModel(FlightSearchViewModel viewModel) {
        this.mViewModel = viewModel;
        // There is a single dirty flag, so any new view model rebinds all four texts at once.
        invalidateAll();
    }

    public FlightSearchViewModel getViewModel() {
        return mViewModel;
    }

    /** Variable 1 is the view model. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setViewModel((FlightSearchViewModel) variable);
            return true;
        }
        return false;
    }

    /** Shows the view model's four texts and watches them for changes. */
    @Override
    protected void executeBindings() {
        // Cleared first so that a field change arriving during this pass sets it again through
        // onFieldChange and is not lost.
        dirty = false;
        FlightSearchViewModel current = mViewModel;
        if (current == null) return;
        // Registering before the values are read means each later change of these fields calls
        // onFieldChange; binding again with a new view model moves each registration to that
        // model's fields.
        updateRegistration(0, current.getDepartureAirportText());
        updateRegistration(1, current.getReturnAirportText());
        updateRegistration(2, current.getDepartureDateText());
        updateRegistration(3, current.getReturnDateText());
        textViewDepartureAirport.setText(current.getDepartureAirportText().get());
        textViewReturnAirport.setText(current.getReturnAirportText().get());
        textViewDepartureDate.setText(current.getDepartureDateText().get());
        textViewReturnDate.setText(current.getReturnDateText().get());
    }

    /** Any change of a watched text rebinds. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes the base class schedule a rebind; the ids are not looked at, so a
        // change in any one field refreshes all four texts.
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
