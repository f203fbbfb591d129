/*
 * Binds one almanac activity as a tappable chip. On each bind it builds a fresh
 * CalendarItemViewModel from the item, position and listener. It then copies the title, text
 * colour and selected flag straight onto the TextView, without data binding. A tap flips the view
 * model's selected flag, shows the new state on the chip and then calls the view model's onClick.
 */
package itemholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrobex.thailandcalendar.chinese.R;

import app.calendar.ui.CalendarItemViewModel;
import itembase.BaseCalendarItemViewHolder;
import itemmodel.CalendarItem;

/** Chip of one almanac activity: green when suitable, red to avoid; a tap selects or deselects it. */
public final class CalendarItemViewHolder extends BaseCalendarItemViewHolder {
    public final TextView chip;
    public final CalendarItemViewModel.ItemClickListener listener;

    public CalendarItemViewHolder(TextView chip, CalendarItemViewModel.ItemClickListener listener) {
        super(chip);
        this.chip = chip;
        this.listener = listener;
    }

    public static CalendarItemViewHolder create(ViewGroup parent, CalendarItemViewModel.ItemClickListener listener) {
        // The inflated view is cast to TextView, so item_calendar_item's root view has to be a
        // TextView.
        TextView chip = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_item, parent, false);
        return new CalendarItemViewHolder(chip, listener);
    }

    @Override
    public void bind(int position, CalendarItem item) {
        CalendarItemViewModel viewModel = new CalendarItemViewModel(item, position, listener);
        chip.setText(viewModel.title.get());
        // textColor holds a colour resource id, which is resolved against the chip's context.
        chip.setTextColor(ContextCompat.getColor(chip.getContext(), viewModel.textColor.get()));
        // A null item (the empty-list row) gets the green border, like a suitable item; only a
        // non-null unsuitable item is red.
        chip.setBackgroundResource(item != null && !item.suitable ? R.drawable.border_yuno_lunar_red : R.drawable.border_yuno_lunar_green);
        chip.setSelected(viewModel.selected.get());
        chip.setOnClickListener(v -> {
            // The empty-list row ignores taps, so its selection stays as it is and onClick is not
            // reached.
            if (item == null) return;
            viewModel.selected.set(!viewModel.selected.get());
            chip.setSelected(viewModel.selected.get());
            // onClick runs after the flag and the chip have already changed.
            viewModel.onClick();
        });
    }
}
