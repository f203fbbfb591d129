/*
 * A list row that shows a fixed error layout and binds no data.
 */
package errorview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrobex.thailandcalendar.chinese.R;

import app.ui.base.BaseViewHolder;

/** A list row that says the list could not be loaded. */
public final class ErrorViewHolder extends BaseViewHolder<Object> {

    public ErrorViewHolder(View itemView) {
        super(itemView);
    }

    public static ErrorViewHolder create(ViewGroup parent) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to the parent
        // itself.
        return new ErrorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_error_view, parent, false));
    }

    /**
     * Left empty because the row's content comes entirely from its layout.
     */
    @Override
    public void onBind(int position, Object data) {
    }
}
