/*
 * Shows any list item as one line of text, using Android's built-in simple_list_item_1 layout,
 * whose text view is android.R.id.text1.
 */
package list.simple;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.base.BaseViewHolder;

/** A plain one-line text row. */
public final class SimpleViewHolder extends BaseViewHolder<Object> {
    public final TextView textView;

    public SimpleViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(android.R.id.text1);
    }

    /** Inflated against parent without attaching; the RecyclerView attaches the view itself. */
    public static SimpleViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBind(int position, Object data) {
        // The text comes from the item's toString. A null item gives an empty line, so a recycled
        // row does not keep its old text.
        textView.setText(data == null ? "" : data.toString());
    }
}
