/*
 * Shows airports, or else cometari airports, or else one empty-state row, picking the mode from
 * which public list is non-empty, with airports taking precedence. getItemCount, getItemViewType
 * and onBindViewHolder all apply that same precedence, so a position given to onBindViewHolder
 * indexes the list whose holder type was created for it. Callers fill the two lists directly, and
 * the adapter reads them on every count, type and bind call. Row clicks and empty-state clicks go
 * through innerListener, which forwards them only when the public listener is set.
 */
package airport.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.EmptyStateWithoutReloadBindingBase;
import databinding.AirportItemBinding;
import databinding.CometariAirportItemBinding;
import app.ui.base.BaseViewHolder;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.data.remote.model.Airport;
import com.velrobex.yunocalendar.revamp.data.remote.model.CometariAirport;

import errorview.ErrorViewHolder;

import java.util.ArrayList;

import list.holder.DetailViewModel;
import list.holder.EmptyViewWithoutReloadHolder;

public final class AirportListAdapter extends RecyclerView.Adapter {

    // <editor-fold desc="Fields">
    public final ArrayList<CometariAirport> cometariAirports;
    public final ArrayList<Airport> airports;

    // listener
    public AirportItem.Listener listener;

    // inner listener
    public AirportItem.Listener innerListener = new AirportItem.Listener() {
        @Override
        public void onCometariAirportClick(int index, CometariAirport cometariAirport) {
            if (listener != null) listener.onCometariAirportClick(index, cometariAirport);
        }

        @Override
        public void onAirportClick(int index, Airport airport) {
            if (listener != null) listener.onAirportClick(index, airport);
        }

        @Override
        public void onEmptyClick() {
            if (listener != null) listener.onEmptyClick();
        }
    };
    // </editor-fold>

    public AirportListAdapter() {
        cometariAirports = new ArrayList<>();
        airports = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Example: 5 airports and 3 cometari airports give 5 rows, and the cometari rows stay
        // hidden until airports is cleared; with both lists empty there is 1 row, for the empty
        // state.
        if (!airports.isEmpty()) return airports.size();
        else if (!cometariAirports.isEmpty()) return cometariAirports.size();
        else return 1; // the size of emptyState list
    }

    @Override
    public int getItemViewType(int position) {
        // The type ignores position, so every row in one mode shares a single type: 2 for
        // airports, 1 for cometari airports, 0 for the empty state.
        if (!airports.isEmpty())
            return 2;
        else if (!cometariAirports.isEmpty())
            return 1;
        else
            return 0; // empty state list
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the two airport holders get data here; the empty-state holder receives nothing from
        // this method. A new AirportItem is built on each bind, carrying the row position and that
        // holder's listener.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        if (baseViewHolder instanceof CometariAirportViewHolder) {
            CometariAirportViewHolder cometariHolder = (CometariAirportViewHolder) baseViewHolder;
            CometariAirport cometariAirport = cometariAirports.get(position);
            AirportItem item = new AirportItem(cometariAirport, position, cometariHolder.listener);
            cometariHolder.binding.setViewModel(item);
            cometariHolder.binding.executePendingBindings();
        } else if (baseViewHolder instanceof AirportViewHolder) {
            AirportViewHolder airportHolder = (AirportViewHolder) baseViewHolder;
            Airport airport = airports.get(position);
            AirportItem item = new AirportItem(airport, position, airportHolder.listener);
            airportHolder.binding.setViewModel(item);
            airportHolder.binding.executePendingBindings();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case 1: { // cometari airport
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                CometariAirportItemBinding binding = (CometariAirportItemBinding) DataBindingUtil.inflate(inflater,
                        R.layout.item_cometari_airport, parent, false, null);
                baseViewHolder = new CometariAirportViewHolder(binding, parent.getContext(), innerListener);
                break;
            }
            case 2: { // airport
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                AirportItemBinding binding = (AirportItemBinding) DataBindingUtil.inflate(inflater,
                        R.layout.item_airport, parent, false, null);
                baseViewHolder = new AirportViewHolder(binding, parent.getContext(), innerListener);
                break;
            }
            // Type 0 lands here, as does any value other than 1, 2 or 3; Java still matches case 3
            // below, even though it follows default.
            default: { // empty state without reload
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                EmptyStateWithoutReloadBindingBase binding = (EmptyStateWithoutReloadBindingBase) DataBindingUtil.inflate(
                        inflater, R.layout.list_item_empty_view_without_reload, parent, false, null);
                parent.getContext();
                baseViewHolder = new EmptyViewWithoutReloadHolder(binding, emptyListener);
                break;
            }
            case 3:
                baseViewHolder = ErrorViewHolder.create(parent);
                break;
        }
        return baseViewHolder;
    }

    // <editor-fold desc="Empty">
    public DetailViewModel.EmptyListener emptyListener = new DetailViewModel.EmptyListener() {
        @Override
        public void onEmptyClick() {
            innerListener.onEmptyClick();
        }
    };
    // </editor-fold>

}
