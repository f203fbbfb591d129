/*
 * Shows calendar accounts in a RecyclerView, one row per entry in the accounts list, which the
 * constructor keeps by reference. Row holders receive innerListener rather than listener.
 * innerListener reads listener each time an event arrives and passes the event on only when
 * listener is non-null, so the page can set or clear listener at any time after rows exist.
 * getItemViewType returns 1 for every position, so onCreateViewHolder takes the account-row
 * branch; the simple and empty holder branches run only for other view types.
 */
package app.ui.accounts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.velrobex.calendar2u.data.model.NcCalendarAccount;
import com.velrobex.thailandcalendar.chinese.R;

import java.util.ArrayList;

import databinding.CalendarAccountItemBinding;

import app.ui.base.AccountViewHolder;

import list.holder.DetailViewModel;

import list.holder.EmptyViewHolder;

import list.simple.SimpleViewHolder;

public final class CalendarAccountAdapter extends RecyclerView.Adapter {
    /**
     * Each method reads listener when the event happens, not when the holder is built, so rows
     * created before listener was assigned still reach it; while listener is null the event is
     * dropped.
     */
    public CalendarAccountsPage.AccountActionListener innerListener = new CalendarAccountsPage.AccountActionListener() {
        @Override // app.ui.accounts.CalendarAccountsPage.AccountActionListener
        public void onAccountClick(int i, NcCalendarAccount ncCalendarAccount) {
            CalendarAccountsPage.AccountActionListener accountActionListener = CalendarAccountAdapter.this.listener;
            if (accountActionListener != null) {
                accountActionListener.onAccountClick(i, ncCalendarAccount);
            }
        }

        // Also reached from emptyListener, so the empty-state action and the row action end up at
        // the same onActionClick of listener.
        @Override // list.holder.DetailViewModel.Listener
        public void onActionClick() {
            CalendarAccountsPage.AccountActionListener accountActionListener = CalendarAccountAdapter.this.listener;
            if (accountActionListener != null) {
                accountActionListener.onActionClick();
            }
        }

        @Override // app.ui.accounts.CalendarAccountsPage.AccountActionListener
        public void onAccountToggle(NcCalendarAccount ncCalendarAccount, int i, boolean z) {
            CalendarAccountsPage.AccountActionListener accountActionListener = CalendarAccountAdapter.this.listener;
            if (accountActionListener != null) {
                accountActionListener.onAccountToggle(ncCalendarAccount, i, z);
            }
        }

        @Override // app.ui.accounts.CalendarAccountsPage.AccountActionListener
        public void onAccountMenuClick(int i, NcCalendarAccount ncCalendarAccount) {
            CalendarAccountsPage.AccountActionListener accountActionListener = CalendarAccountAdapter.this.listener;
            if (accountActionListener != null) {
                accountActionListener.onAccountMenuClick(i, ncCalendarAccount);
            }
        }
    };
    /**
     * Adapts the empty holder's single onAction callback to innerListener.onActionClick, so it
     * gets the same null check on listener.
     */
    public DetailViewModel.Listener emptyListener = new DetailViewModel.Listener() {
        @Override // list.holder.DetailViewModel.Listener
        public void onAction() {
            CalendarAccountAdapter.this.innerListener.onActionClick();
        }
    };
    /**
     * May be null; every event from the rows is then ignored.
     */
    public CalendarAccountsPage.AccountActionListener listener;
    /**
     * May be null; getItemCount then reports 0 rows and onBindViewHolder is never called.
     */
    public ArrayList<NcCalendarAccount> accounts;

    public CalendarAccountAdapter(ArrayList<NcCalendarAccount> arrayList) {
        this.accounts = arrayList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        ArrayList<NcCalendarAccount> arrayList = this.accounts;
        // A null list counts as empty instead of throwing, so an adapter built with null shows
        // nothing.
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // The same type for every position, matching the account-row branch in onCreateViewHolder.
        return 1;
    }

    /**
     * Casts the holder to AccountViewHolder and binds the position with the account at that index,
     * so the holder built for type 1 must be an AccountViewHolder or the cast throws.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((AccountViewHolder) viewHolder).bind(i, this.accounts.get(i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 1 builds an account row, type 2 a SimpleViewHolder, and any other value an
        // EmptyViewHolder wired to emptyListener; for example type 0 gives the empty holder.
        if (i != 1) {
            return i != 2 ? EmptyViewHolder.create(viewGroup, this.emptyListener) : SimpleViewHolder.create(viewGroup);
        }
        CalendarAccountsPage.AccountActionListener accountActionListener = this.innerListener;
        int viewType = CalendarAccountViewHolder.VIEW_TYPE;
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row layout params suited to it.
        CalendarAccountItemBinding binding = (CalendarAccountItemBinding) DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_calendar_account, viewGroup, false, null);
        // The holder gets innerListener, not listener, so later changes to listener take effect
        // without rebuilding rows.
        return new CalendarAccountViewHolder(binding, viewGroup.getContext(), accountActionListener);
    }
}
