/*
 * An adapter for an exhibition list that reports zero items, so RecyclerView never asks it to
 * create or bind a row. onCreateViewHolder still maps type 1 to an inflated exhibition item, type
 * 2 to a list ad holder and any other type to an empty holder.
 */
package app.exhibition.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.thailandcalendar.chinese.R;

import adholder.ListAdViewHolder;

import databinding.ExhibitionItemBinding;

import list.holder.EmptyViewHolder;

import app.ui.base.BaseViewHolder;

public final class ExhibitionAdapter
    extends RecyclerView.Adapter<BaseViewHolder> {
  private static final int ITEM_VIEW_TYPE_EXHIBITION = 1;
  private static final int ITEM_VIEW_TYPE_LIST_AD = 2;

  public ExhibitionAdapter() {
  }

  @Override
  public final int getItemCount() {
    return 0;
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseViewHolder viewHolder;
    if (viewType != ITEM_VIEW_TYPE_EXHIBITION) {
      viewHolder = viewType != ITEM_VIEW_TYPE_LIST_AD ? EmptyViewHolder.create(parent, null)
          : ListAdViewHolder.create(parent);
    } else {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      ExhibitionItemBinding binding =
          DataBindingUtil.inflate(inflater, R.layout.item_exhibition, parent, false);
      // The holder gets the parent's context along with the binding.
      viewHolder = new ExhibitionViewHolder(binding, parent.getContext());
    }
    return viewHolder;
  }

  /**
   * Every position reports the exhibition type, so the ad and empty branches run only when
   * onCreateViewHolder is called with another type.
   */
  @Override public int getItemViewType(int position) {
    return ITEM_VIEW_TYPE_EXHIBITION;
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    // The adapter has no items, so nothing is ever bound.
    throw null;
  }
}
