/*
 * Feeds a list of calendar items to a RecyclerView as header, sub-header and normal rows, and
 * shows a single placeholder row when the list is null or empty. getItemCount and getItemViewType
 * check the list the same way, and onCreateViewHolder picks the holder for each type.
 * onBindViewHolder passes each holder its position and item, or null for the placeholder. Holders
 * receive innerListener, which forwards clicks to the public listener field, so that field can be
 * set or changed after holders exist.
 */
package app.calendar.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.thailandcalendar.chinese.R;

import app.calendar.ui.CalendarItemViewModel.ItemClickListener;

import itembase.BaseCalendarItemViewHolder;

import itembinding.ItemHeaderTextBinding;
import itembinding.ItemSubHeaderTextBinding;

import itemholder.CalendarItemViewHolder;
import itemholder.HeaderViewHolder;
import itemholder.SubHeaderViewHolder;

import itemmodel.CalendarItem;

import java.util.ArrayList;

public final class CalendarItemAdapter
    extends RecyclerView.Adapter<BaseCalendarItemViewHolder> {
  private static final int ITEM_VIEW_TYPE_HEADER = 1;
  private static final int ITEM_VIEW_TYPE_SUB_HEADER = 2;
  private static final int ITEM_VIEW_TYPE_NORMAL = 3;

  public ArrayList<CalendarItem> items;

  public ItemClickListener listener;

  public CalendarItemAdapter(ArrayList<CalendarItem> itemEntries) {
    items = itemEntries;
  }

  @Override
  public final int getItemCount() {
    // A null or empty list still reports 1, so the placeholder row is drawn.
    if (items == null || items.isEmpty()) {
      return 1;
    }
    return items.size();
  }

  @Override public int getItemViewType(int position) {
    if (items == null || items.isEmpty()) {
      return 0;
    } else {
      // Item type 1 maps to header, 2 to sub-header and any other value to normal, so items of
      // types 1, 2 and 7 give view types 1, 2 and 3. Type 0 is returned only for the placeholder.
      if (items.get(position).type == 1) {
        return ITEM_VIEW_TYPE_HEADER;
      } else if (items.get(position).type == 2) {
        return ITEM_VIEW_TYPE_SUB_HEADER;
      } else {
        return ITEM_VIEW_TYPE_NORMAL;
      }
    }
  }

  @Override
  public BaseCalendarItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case ITEM_VIEW_TYPE_HEADER: {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemHeaderTextBinding binding =
            DataBindingUtil.inflate(inflater, R.layout.item_header_text, parent, false);
        return new HeaderViewHolder(binding, innerListener);
      }
      case ITEM_VIEW_TYPE_SUB_HEADER: {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemSubHeaderTextBinding binding =
            DataBindingUtil.inflate(inflater, R.layout.item_sub_header_text, parent, false);
        return new SubHeaderViewHolder(binding, innerListener);
      }
      case ITEM_VIEW_TYPE_NORMAL: {
        return CalendarItemViewHolder.create(parent, innerListener);
      }
      // View type 0, the placeholder, lands here and gets the same holder as a normal row.
      default: {
        return CalendarItemViewHolder.create(parent, innerListener);
      }
    }
  }

  /**
   * This object stays fixed for the adapter's life. Each call reads listener at call time, so
   * clicks made before a listener is set are dropped.
   */
  public ItemClickListener innerListener = new ItemClickListener() {
    @Override public void onItemSelected(int index, CalendarItem item) {
      if (listener != null) {
        listener.onItemSelected(index, item);
      }
    }

    @Override public void onItemDeselected(int index, CalendarItem item) {
      if (listener != null) {
        listener.onItemDeselected(index, item);
      }
    }
  };

  @Override
  public void onBindViewHolder(BaseCalendarItemViewHolder holder, int position) {
    if (items == null || items.isEmpty()) {
      // The placeholder holder is bound with a null item, so every holder must accept null.
      holder.bind(position, null);
      return;
    }
      holder.bind(position, items.get(position));
  }

}
