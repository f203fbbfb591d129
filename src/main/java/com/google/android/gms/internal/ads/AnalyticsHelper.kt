package com.google.android.gms.internal.ads

import analytics.Analytics
import android.app.Activity
import android.content.Context

/** Analytics facade: screen views, events and the signed-in user property. */
object AnalyticsHelper {
    /** Records that [activity] shows the screen named [screenName]. */
    @JvmStatic
    fun logScreen(activity: Activity, screenName: String) {
        Analytics.logScreen(activity, screenName)
    }

    /** Records an event: [category] is the area of the app, [action] what the user did or what happened. */
    @JvmStatic
    fun logEvent(context: Context, category: String?, action: String?) {
        Analytics.logEvent(context, category, action)
    }

    /** Sets the "Logged In" user property ("No" after logout). */
    @JvmStatic
    fun setLoggedIn(context: Context, value: String) {
        Analytics.setUserProperty(context, "Logged In", value)
    }
}
