// Stand-in for FinestWebView's listener broadcast manager (not served here): keeps a web view request's listeners until its screen closes.
package notifier;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the listeners of one web view request, keyed by its request id. */
public final class WebViewNotifier {
    private static final String TAG = "WebViewNotifier";
    private static final Map<Integer, List<?>> LISTENERS = new HashMap<>();

    public WebViewNotifier(Context context, int requestId, List<?> listeners) {
        synchronized (LISTENERS) {
            LISTENERS.put(requestId, new ArrayList<>(listeners));
        }
        Log.d(TAG, "Request " + requestId + " has " + listeners.size() + " listener(s)");
    }

    /** Drops the listeners of a finished request. */
    public static void release(int requestId) {
        synchronized (LISTENERS) {
            LISTENERS.remove(requestId);
        }
    }
}
