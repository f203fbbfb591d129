package notifier

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/** Keeps the listeners a web-view request was shown with, by request id, until the web view screen takes them. */
class WebViewNotifier(context: Context, requestId: Int, listeners: java.util.ArrayList<*>) {

    init {
        pending[requestId] = ArrayList(listeners)
    }

    companion object {
        private val pending = ConcurrentHashMap<Int, List<Any?>>()

        /** The listeners of [requestId], handed over once. */
        @JvmStatic
        fun take(requestId: Int): List<Any?> = pending.remove(requestId) ?: emptyList()
    }
}
