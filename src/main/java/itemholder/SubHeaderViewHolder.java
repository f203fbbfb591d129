/*
 * Binds a sub-header row by handing ItemSubHeaderTextBinding a new CalendarItemViewModel built
 * from the item and its position.
 */
package itemholder;

import app.calendar.ui.CalendarItemViewModel;
import itembase.BaseCalendarItemViewHolder;
import itembinding.ItemSubHeaderTextBinding;
import itemmodel.CalendarItem;

/** Sub-header row of the almanac list. */
public final class SubHeaderViewHolder extends BaseCalendarItemViewHolder {
    public final ItemSubHeaderTextBinding binding;
    public final CalendarItemViewModel.ItemClickListener listener;

    public SubHeaderViewHolder(ItemSubHeaderTextBinding binding, CalendarItemViewModel.ItemClickListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
    }

    @Override
    public void bind(int position, CalendarItem item) {
        binding.setViewModel(new CalendarItemViewModel(item, position, listener));
        // Applies the title at once, so the row is complete before it is laid out again.
        binding.executePendingBindings();
    }
}
