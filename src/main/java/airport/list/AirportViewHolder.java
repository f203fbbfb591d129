package airport.list;

import android.content.Context;

import app.ui.base.BaseViewHolder;
import databinding.AirportItemBinding;

/** Row of one airport of the search results; the adapter binds its {@link AirportItem}. */
public final class AirportViewHolder extends BaseViewHolder<Object> {
    public final AirportItemBinding binding;
    public final Context context;
    public final AirportItem.Listener listener;

    public AirportViewHolder(AirportItemBinding binding, Context context, AirportItem.Listener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBind(int position, Object data) {
    }
}
