package actions

import android.os.Handler
import android.os.Looper

/** Runs the UI actions it is given one after another on the main thread, in the order they were added. */
class ActionQueue {

    private val handler = Handler(Looper.getMainLooper())

    fun addActionItem(action: () -> Unit) {
        handler.post(action)
    }
}
