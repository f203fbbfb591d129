/*
 * Lists solar terms in one flat list: an entry with a null or empty key is a month header row
 * (type 0), and any other entry is a term row (type 1). The sticky header decoration calls
 * isHeaderPosition, getHeaderPosition, bindHeader and getHeaderLayoutId to draw the header of the
 * section holding the top row. languageTag and locale are public fields that the caller must set
 * before rows or headers are created, because the holders and bindHeader read them. Term clicks
 * and empty-state clicks reach the public listener through termListener, which drops them while
 * listener is null.
 */
package solarterm.list;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingUtil;
import databinding.SolarTermItemBinding;
import databinding.SolarTermHeaderBinding;
import app.ui.base.BaseViewHolder;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm;

import header.HeaderViewHolder;

import stickyheader.StickyHeaderDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import list.holder.DetailViewModel;
import list.holder.EmptyViewHolder;

public final class SolarTermAdapter extends RecyclerView.Adapter implements StickyHeaderDecoration.StickyHeaderAdapter {
    // <editor-fold desc="Fields">
    public ArrayList<SolarTerm> terms;

    // language and locale
    public String languageTag;
    public Locale locale;
    // listener
    public SolarTermItem.SolarTermListener listener;
    // term listener
    public SolarTermItem.SolarTermListener termListener = new SolarTermItem.SolarTermListener() {
        @Override
        public void onTermClick(int index, SolarTerm solarTerm) {
            if (listener != null) listener.onTermClick(index, solarTerm);
        }

        @Override
        public void onEmptyClick() {
            if (listener != null) listener.onEmptyClick();
        }
    };

    // </editor-fold>

    public SolarTermAdapter(ArrayList<SolarTerm> terms) {
        this.terms = terms;
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // A key that is null or empty marks a header; getItemViewType applies the identical test,
        // so sticky headers and header rows agree.
        return terms.get(position).getKey() == null || TextUtils.isEmpty(terms.get(position).getKey());
    }

    @Override
    public void bindHeader(View header, int position) {
        @SuppressLint("SimpleDateFormat") DateFormat format;
        // Any tag containing "zh" gets a numeric month followed by 月, e.g. March as "3月"; other
        // tags get the full month name in the tag's locale, e.g. "March" for "en". The month comes
        // from the header entry's calendar.
        if (languageTag.contains("zh"))
            format = new SimpleDateFormat("M月", Locale.forLanguageTag(languageTag));
        else
            format = new SimpleDateFormat("MMMM", Locale.forLanguageTag(languageTag));
        TextView headerText = header.findViewById(R.id.text_view_month_name);
        headerText.setText(format.format(terms.get(position).getCalendar().getTime()));
    }

    @Override
    public int getHeaderPosition(int position) {
        // Walks back to the nearest header at or above position. Example with rows [header, term,
        // term, header, term]: position 2 gives 0 and position 4 gives 3. If no earlier row is a
        // header, the loop stops at 0 anyway.
        while (!isHeaderPosition(position)) {
            position--;
            if (position < 0) {
                position = 0;
                break;
            }
        }
        return position;
    }

    // <editor-fold desc="Override Methods">

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        switch (viewType) {
            case 0: { // header
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                SolarTermHeaderBinding binding = (SolarTermHeaderBinding) DataBindingUtil.inflate(inflater,
                        R.layout.item_solar_term_header, parent, false, null);
                baseViewHolder = new HeaderViewHolder(binding, parent.getContext(), languageTag);
                break;
            }
            case 1: { // item
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                SolarTermItemBinding binding = (SolarTermItemBinding) DataBindingUtil.inflate(inflater,
                        R.layout.item_solar_term, parent, false, null);
                baseViewHolder = new SolarTermViewHolder(binding, parent.getContext(), termListener, languageTag,
                        locale);
                break;
            }
            default: // empty
                baseViewHolder = EmptyViewHolder.create(parent, emptyListener);
        }
        return baseViewHolder;
    }


    /**
     * Every holder type receives the whole SolarTerm and picks what it shows; the term's key
     * already decided which holder type this row got.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).onBind(position, terms.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows; isHeaderPosition and getItemViewType index terms without a
        // null check and rely on being called only for positions below this count.
        return terms == null ? 0:terms.size();
    }

    @Override
    public int getItemViewType(int position) {
        return terms.get(position).getKey() == null || TextUtils.isEmpty(terms.get(position).getKey()) ?
                0 : 1;
    }
    // </editor-fold>

    // <editor-fold desc="Empty">
    public DetailViewModel.EmptyListener emptyListener = new DetailViewModel.EmptyListener() {
        // Routes empty-state taps through termListener so they share its null check on listener.
        @Override
        public void onEmptyClick() {
            termListener.onEmptyClick();
        }
    };
    // </editor-fold>

    @Override
    public int getHeaderLayoutId() {
        // The same layout the header rows inflate, so the sticky copy matches the row it stands
        // for and bindHeader finds text_view_month_name in it.
        return R.layout.item_solar_term_header;
    }
}
