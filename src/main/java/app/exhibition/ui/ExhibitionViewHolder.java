/*
 * Fills one list row by handing an Exhibition to the row's data-binding layout, whose own
 * expressions draw it.
 */
package app.exhibition.ui;

import android.content.Context;

import com.velrobex.yunocalendar.revamp.data.model.Exhibition;

import app.ui.base.BaseViewHolder;
import databinding.ExhibitionItemBinding;

/** Row of one exhibition: its image, name, category and countdown. */
public final class ExhibitionViewHolder extends BaseViewHolder<Object> {
    public final ExhibitionItemBinding binding;
    public final Context context;

    public ExhibitionViewHolder(ExhibitionItemBinding binding, Context context) {
        super(binding.getRoot());
        this.binding = binding;
        this.context = context;
    }

    @Override
    public void onBind(int position, Object data) {
        // Other data returns early, leaving the recycled row as it was last bound.
        if (!(data instanceof Exhibition)) return;
        binding.setExhibition((Exhibition) data);
        // Applies the binding now instead of on the next frame, so the row does not briefly show
        // stale content.
        binding.executePendingBindings();
    }
}
