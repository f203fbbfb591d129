/*
 * Builds one airport row's texts from either an Airport or a CometariAirport, depending on the
 * constructor, into three ObservableFields a data-bound layout can watch. The fields are filled
 * once in the constructor; onClick sends the same source object and the given position back to the
 * listener.
 */
package airport.list;

import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.velrobex.yunocalendar.revamp.data.remote.model.Airport;
import com.velrobex.yunocalendar.revamp.data.remote.model.CometariAirport;

import list.holder.DetailViewModel;

/** Display values of one airport row: its code, its name and its place; a tap reports the airport. */
public final class AirportItem {

    /**
     * One listener hears taps for both sources, each through its own method.
     */
    public interface Listener extends DetailViewModel.EmptyListener {
        void onCometariAirportClick(int index, CometariAirport cometariAirport);

        void onAirportClick(int index, Airport airport);
    }

    public final int position;
    /**
     * Exactly one of airport and cometariAirport is set, according to the constructor used.
     */
    public final Airport airport;
    public final CometariAirport cometariAirport;
    public final Listener listener;

    public final ObservableField<String> code = new ObservableField<>("");
    public final ObservableField<String> name = new ObservableField<>("");
    public final ObservableField<String> place = new ObservableField<>("");

    public AirportItem(Airport airport, int position, Listener listener) {
        this.airport = airport;
        this.cometariAirport = null;
        this.position = position;
        this.listener = listener;
        // A missing IATA code or name shows as an empty field.
        code.set(airport.getIata() == null ? "" : airport.getIata());
        name.set(airport.getName() == null ? "" : airport.getName());
        place.set(join(airport.getCity(), airport.getCountry()));
    }

    public AirportItem(CometariAirport cometariAirport, int position, Listener listener) {
        this.airport = null;
        this.cometariAirport = cometariAirport;
        this.position = position;
        this.listener = listener;
        code.set(cometariAirport.getCode());
        name.set(cometariAirport.getName() == null ? "" : cometariAirport.getName());
        // This form pairs the city with the country code, where the Airport form uses the country.
        place.set(join(cometariAirport.getCity(), cometariAirport.getCountryCode()));
    }

    /** Reports the tap to the listener. */
    public void onClick() {
        if (listener == null) return;
        // Airport is checked first, though the constructors leave only one of the two non-null.
        if (airport != null) listener.onAirportClick(position, airport);
        else if (cometariAirport != null) listener.onCometariAirportClick(position, cometariAirport);
    }

    private static String join(String city, String country) {
        // Paris and France give "Paris, France"; with no city the result is the country alone,
        // with no country the city alone, and with neither an empty text.
        if (TextUtils.isEmpty(city)) return country == null ? "" : country;
        if (TextUtils.isEmpty(country)) return city;
        return city + ", " + country;
    }
}
