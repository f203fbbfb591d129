package app.ui.accounts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velrobex.calendar2u.data.model.NcCalendarAccount;

import app.ui.base.AccountViewHolder;
import databinding.CalendarAccountItemBinding;

/**
 * One device calendar: a tap on the row picks its colour, the check box shows or hides it and the
 * reset button returns it to the calendar's own colour.
 */
public final class CalendarAccountViewHolder extends AccountViewHolder {
    public static final int VIEW_TYPE = 1;

    public final CalendarAccountItemBinding binding;
    public final Context context;
    public final CalendarAccountsPage.AccountActionListener listener;

    public CalendarAccountViewHolder(CalendarAccountItemBinding binding, Context context,
                                     CalendarAccountsPage.AccountActionListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBind(int position, NcCalendarAccount data) {
        if (data == null) return;
        binding.viewColor.setBackgroundColor(data.getCalendarColor());
        String name = data.getCalendarDisplayName();
        binding.textViewCalendarName.setText(TextUtils.isEmpty(name) ? data.getAccountName() : name);
        binding.textViewAccountName.setText(data.getAccountName());
        // The listener is detached while the stored state is shown, so binding reports no toggle.
        binding.checkBoxVisible.setOnCheckedChangeListener(null);
        binding.checkBoxVisible.setChecked(data.isSelectedByUser());
        binding.checkBoxVisible.setOnCheckedChangeListener((button, checked) ->
                listener.onAccountToggle(data, getBindingAdapterPosition(), checked));
        binding.buttonResetColor.setVisibility(data.getUserDefinedCalendarColor() == 0 ? View.GONE : View.VISIBLE);
        binding.buttonResetColor.setOnClickListener(v -> listener.onAccountMenuClick(getBindingAdapterPosition(), data));
        binding.getRoot().setOnClickListener(v -> listener.onAccountClick(getBindingAdapterPosition(), data));
        binding.executePendingBindings();
    }
}
