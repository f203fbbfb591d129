package dispatch

import android.os.Handler
import android.os.Looper

/** Runs blocks on the UI thread. */
class TaskDispatcher {

    private val handler = Handler(Looper.getMainLooper())

    fun dispatch(task: () -> Unit) {
        handler.post(task)
    }
}
