/*
 * Binds a header row by handing ItemHeaderTextBinding a new CalendarItemViewModel built from the
 * item and its position.
 */
package itemholder;

import app.calendar.ui.CalendarItemViewModel;
import itembase.BaseCalendarItemViewHolder;
import itembinding.ItemHeaderTextBinding;
import itemmodel.CalendarItem;

/** Header row of the almanac list. */
public final class HeaderViewHolder extends BaseCalendarItemViewHolder {
    public final ItemHeaderTextBinding binding;
    public final CalendarItemViewModel.ItemClickListener listener;

    public HeaderViewHolder(ItemHeaderTextBinding binding, CalendarItemViewModel.ItemClickListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
    }

    @Override
    public void bind(int position, CalendarItem item) {
        binding.setViewModel(new CalendarItemViewModel(item, position, listener));
        // Writes the title now, during the bind, rather than on the next frame, so a recycled row
        // does not briefly show the old title.
        binding.executePendingBindings();
    }
}
