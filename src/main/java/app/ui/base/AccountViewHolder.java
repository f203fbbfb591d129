package app.ui.base;

import android.view.View;

import com.velrobex.calendar2u.data.model.NcCalendarAccount;

/** Base of the rows that show one device calendar. */
public abstract class AccountViewHolder extends BaseViewHolder<NcCalendarAccount> {
    public AccountViewHolder(View itemView) {
        super(itemView);
    }
}
