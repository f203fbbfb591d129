/*
 * Holds the data binding of one CometariAirport row, along with the context and
 * AirportItem.Listener handed in, all as public fields. onBind changes nothing, so the row shows
 * only what is set through these fields.
 */
package airport.list;

import android.content.Context;

import app.ui.base.BaseViewHolder;
import databinding.CometariAirportItemBinding;

/** Row of one airport of the search results; the adapter binds its {@link AirportItem}. */
public final class CometariAirportViewHolder extends BaseViewHolder<Object> {
    public final CometariAirportItemBinding binding;
    public final Context context;
    public final AirportItem.Listener listener;

    public CometariAirportViewHolder(CometariAirportItemBinding binding, Context context, AirportItem.Listener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Neither the position nor the data is used.
     */
    @Override
    public void onBind(int position, Object data) {
    }
}
