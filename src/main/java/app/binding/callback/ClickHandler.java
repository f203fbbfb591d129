package app.binding.callback;

import android.view.View;

/** Click listener of a bound view that reports the click to its binding. */
public final class ClickHandler implements View.OnClickListener {

    public interface ClickListener {
        void onClick(int sourceId);
    }

    private final ClickListener listener;

    public ClickHandler(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view.getId());
    }
}
