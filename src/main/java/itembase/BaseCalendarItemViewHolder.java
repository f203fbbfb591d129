package itembase;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import itemmodel.CalendarItem;

/** Base of the almanac list rows; item is null for the row of an empty list. */
public abstract class BaseCalendarItemViewHolder extends RecyclerView.ViewHolder {

    protected BaseCalendarItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position, CalendarItem item);
}
