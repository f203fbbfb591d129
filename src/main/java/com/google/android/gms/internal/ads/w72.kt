package com.google.android.gms.internal.ads

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/** Writes one preference value. */
object w72 {
    /** Stores [value] under [key] in [preferences]. */
    @JvmStatic
    fun <T> b(value: T, preferences: MutablePreferences, key: Preferences.Key<T>) {
        preferences[key] = value
    }
}
