package util

import android.util.Log
import app.configprovider.ConfigValueListener

/** Compares the latest version code read from Remote Config with the installed one and tells the listener. */
class LatestVersionCallback(
    private val listener: Listener,
    private val installedVersionCode: Int,
) : ConfigValueListener.Callback {

    /** What the version check found. */
    interface Listener {
        fun onUpdateAvailable(latestVersionCode: Int)

        fun onUpToDate(currentVersionCode: Int)

        fun onCheckFailed()
    }

    /** The fetched value; one that is not a whole number counts as a failed check. */
    override fun onValue(value: String) {
        val latest = value.trim().toIntOrNull()
        if (latest == null) {
            Log.w(TAG, "Latest version is not a number: $value")
            listener.onCheckFailed()
        } else if (latest > installedVersionCode) {
            listener.onUpdateAvailable(latest)
        } else {
            listener.onUpToDate(installedVersionCode)
        }
    }

    override fun onError(exception: Exception) {
        Log.w(TAG, "Latest version fetch failed", exception)
        listener.onCheckFailed()
    }

    private companion object {
        const val TAG = "LatestVersionCallback"
    }
}
