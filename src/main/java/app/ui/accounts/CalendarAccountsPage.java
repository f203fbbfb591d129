package app.ui.accounts;

import com.velrobex.calendar2u.data.model.NcCalendarAccount;

import list.holder.DetailViewModel;

/** The device-calendars list: what its rows report. */
public final class CalendarAccountsPage {
    private CalendarAccountsPage() {
    }

    /** Row events of the calendars list; the empty row's action comes as onActionClick. */
    public interface AccountActionListener extends DetailViewModel.Listener {
        void onAccountClick(int position, NcCalendarAccount account);

        void onAccountToggle(NcCalendarAccount account, int position, boolean visible);

        void onAccountMenuClick(int position, NcCalendarAccount account);

        void onActionClick();

        @Override
        default void onAction() {
            onActionClick();
        }
    }
}
