package com.google.android.gms.internal.ads

import analytics.Analytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Non-fatal error reports, and date-key parsing. */
object fy1 {
    /**
     * Parses [date] with [pattern] (e.g. "yyyyMMdd") in the default time zone; the fixed locale keeps the
     * parse independent of the device language and calendar. Throws ParseException when [date] does not match.
     */
    @JvmStatic
    fun c(date: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.US).parse(date)!!

    /** Reports a caught exception as a non-fatal error. */
    @JvmStatic
    fun e(throwable: Throwable?) {
        Analytics.recordException(throwable)
    }

    /** Reports an error shown to the user as a non-fatal error. */
    @JvmStatic
    fun f(throwable: Throwable?) {
        Analytics.recordException(throwable)
    }
}
