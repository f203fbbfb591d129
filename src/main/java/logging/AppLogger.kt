/*
 * Writes app messages to logcat under the tag CalendarApp. The method called sets the priority:
 * debug, warning or error. The top-level log function forwards to AppLogger.log.
 */
package logging

import android.util.Log

/** The app's logger: writes its messages to logcat under one tag. */
object AppLogger {
    private const val TAG = "CalendarApp"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun e(throwable: Throwable) {
        // The throwable's message becomes the log text, and its stack trace is appended to the
        // entry.
        Log.e(TAG, throwable.message, throwable)
    }
}

/** Logs [message] through [AppLogger]. */
fun log(message: String) {
    AppLogger.log(message)
}
