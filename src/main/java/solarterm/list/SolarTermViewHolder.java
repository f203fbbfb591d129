/*
 * Binds one row of a solar-term list. The holder keeps the row's binding plus the context,
 * listener, language tag and locale it was created with. On each bind it wraps the term and its
 * position in a new SolarTermItem for the layout.
 */
package solarterm.list;

import android.content.Context;

import com.velrobex.yunocalendar.revamp.data.model.SolarTerm;

import java.util.Locale;

import app.ui.base.BaseViewHolder;
import databinding.SolarTermItemBinding;

/** Row of one solar term: binds a {@link SolarTermItem} made from the term. */
public final class SolarTermViewHolder extends BaseViewHolder<Object> {
    public final SolarTermItemBinding binding;
    public final Context context;
    public final SolarTermItem.SolarTermListener listener;
    public final String languageTag;
    public final Locale locale;

    public SolarTermViewHolder(SolarTermItemBinding binding, Context context, SolarTermItem.SolarTermListener listener,
                               String languageTag, Locale locale) {
        super(binding.getRoot());
        this.binding = binding;
        this.context = context;
        this.listener = listener;
        this.languageTag = languageTag;
        this.locale = locale;
    }

    @Override
    public void onBind(int position, Object data) {
        // Data that is not a SolarTerm leaves the row showing whatever item it last held.
        if (!(data instanceof SolarTerm)) return;
        binding.setItem(new SolarTermItem((SolarTerm) data, position, listener, context, locale, languageTag));
        // Applies the new item at once, so a recycled row does not briefly show the previous term.
        binding.executePendingBindings();
    }
}
