// Stand-in for the analytics and crash-reporting services (Firebase Analytics and Crashlytics): it only logs what it is given.
package analytics

import android.app.Activity
import android.content.Context
import android.util.Log

/** Logs screen views, events, user properties and non-fatal errors instead of sending them. */
object Analytics {
    private const val TAG = "Analytics"

    @JvmStatic
    fun logScreen(activity: Activity, screenName: String) {
        Log.i(TAG, "screen view: $screenName (${activity.javaClass.simpleName})")
    }

    @JvmStatic
    fun logEvent(context: Context, category: String?, action: String?) {
        Log.i(TAG, "event: $category / $action")
    }

    @JvmStatic
    fun setUserProperty(context: Context, name: String, value: String?) {
        Log.i(TAG, "user property: $name = $value")
    }

    @JvmStatic
    fun recordException(throwable: Throwable?) {
        Log.w(TAG, "non-fatal error: $throwable", throwable)
    }
}
