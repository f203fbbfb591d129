package util

import android.util.Log

/** Compares the latest version code read from Remote Config with the installed one and tells the listener. */
class LatestVersionCallback(
    private val listener: Listener,
    private val installedVersionCode: Int,
) {

    /** What the version check found. */
    interface Listener {
        fun onUpdateAvailable(latestVersionCode: Int)

        fun onUpToDate(currentVersionCode: Int)

        fun onCheckFailed()
    }

    /** The fetched value; one that is not a whole number counts as a failed check. */
    fun onValue(value: Any?) {
        val latest = value?.toString()?.trim()?.toIntOrNull()
        if (latest == null) {
            Log.w(TAG, "Latest version is not a number: $value")
            listener.onCheckFailed()
        } else if (latest > installedVersionCode) {
            listener.onUpdateAvailable(latest)
        } else {
            listener.onUpToDate(installedVersionCode)
        }
    }

    fun onError(throwable: Throwable) {
        Log.w(TAG, "Latest version fetch failed", throwable)
        listener.onCheckFailed()
    }

    private companion object {
        const val TAG = "LatestVersionCallback"
    }
}
