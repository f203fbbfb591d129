package com.google.android.gms.internal.ads

/** Holds the "calendar data sync required" flag [isSyncRequired]. */
object CalendarDataSync {
    /** True when the stored calendar data is not newer than the bundled version, so a sync is due. */
    @JvmField
    var isSyncRequired: Boolean = false
}
