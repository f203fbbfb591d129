package adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.calendar2u.data.model.NcCalendarAccount;

import app.ui.accounts.CalendarAccountsPage;

/** Base of the list adapters whose rows report taps, visibility toggles and colour resets to one listener. */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Row events under the names the screens use; the calendars list's row events arrive through
     * the bridges below.
     */
    @SuppressWarnings("unchecked")
    public interface Listener<T> extends CalendarAccountsPage.AccountActionListener {
        void onItemClick(int position, T data);

        void onVisibilityChanged(T data, int position, boolean visible);

        void onColorReset(int position, T data);

        @Override
        void onEmptyClick();

        @Override
        default void onAccountClick(int position, NcCalendarAccount account) {
            onItemClick(position, (T) account);
        }

        @Override
        default void onAccountToggle(NcCalendarAccount account, int position, boolean visible) {
            onVisibilityChanged((T) account, position, visible);
        }

        @Override
        default void onAccountMenuClick(int position, NcCalendarAccount account) {
            onColorReset(position, (T) account);
        }

        @Override
        default void onActionClick() {
            onEmptyClick();
        }
    }
}
