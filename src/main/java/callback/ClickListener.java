package callback;

import android.view.View;

/** Click listener of the data-bound layouts: reports a click on a view to its binding with the view's source id. */
public final class ClickListener implements View.OnClickListener {
    /** The binding that dispatches clicks by source id. */
    public interface Listener {
        void onCallbackClick(int sourceId);
    }

    private final Listener listener;
    private final int sourceId;

    public ClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onCallbackClick(sourceId);
    }
}
