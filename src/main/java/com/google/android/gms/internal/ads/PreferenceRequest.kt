package com.google.android.gms.internal.ads

import androidx.datastore.preferences.core.Preferences

/** A preference of the settings screens: its DataStore key and the value shown while nothing is stored. */
data class PreferenceRequest<T>(val key: Preferences.Key<T>, val defaultValue: T)
