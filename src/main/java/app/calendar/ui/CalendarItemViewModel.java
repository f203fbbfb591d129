/*
 * Holds the display state of one calendar item for data binding: its title, a selected flag and a
 * text color resource. It also has the click handler that reports the item to a listener. All
 * values are derived once in the constructor from the item, which may be null.
 */
package app.calendar.ui;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velrobex.thailandcalendar.chinese.R;

import itemmodel.CalendarItem;

public final class CalendarItemViewModel {

  public final CalendarItem item;
  public final int position;

  public final ObservableBoolean selected = new ObservableBoolean(false);

  public final ObservableField<String> title = new ObservableField<>("");

  public final ObservableInt textColor;

  public interface ItemClickListener {
    void onItemSelected(int index, CalendarItem item);
    void onItemDeselected(int index, CalendarItem item);
  }

  public final ItemClickListener listener;

  public CalendarItemViewModel(CalendarItem item, int position, ItemClickListener itemclick) {
    this.item = item;
    this.position = position;
    this.listener = itemclick;

    // The title stays empty when the item is null or its title is empty.
    if (item != null && !TextUtils.isEmpty(item.title)) {
      title.set(item.title);
    }
    // Selected is true only when the item has a non-empty description.
    selected.set(item != null && !TextUtils.isEmpty(item.description));
    ObservableInt backgroundDrawable = new ObservableInt(R.drawable.border);
    ObservableInt backgroundColor = new ObservableInt(android.R.color.black);
    // textColor holds a color resource id, not a resolved color value.
    textColor = new ObservableInt(android.R.color.black);
    // Only an item whose suitable flag is false gets the red set. A null item or a suitable one
    // gets green.
    if (item != null && !item.suitable) {
      backgroundColor.set(R.color.yuno_lunar_red);
      textColor.set(R.color.yuno_lunar_text_red);
      backgroundDrawable.set(R.drawable.border_yuno_lunar_red);
    } else {
      backgroundColor.set(R.color.yuno_lunar_green);
      textColor.set(R.color.yuno_lunar_text_green);
      backgroundDrawable.set(R.drawable.border_yuno_lunar_green);
    }
  }

  /**
   * Does not toggle selected; it reports the current state. For example, an item built with a
   * description reports onItemSelected. Nothing is sent when no listener was given.
   */
  public void onClick() {
    if (listener != null) {
      if (selected.get()) {
        listener.onItemSelected(position, item);
      } else {
        listener.onItemDeselected(position, item);
      }
    }
  }

}
