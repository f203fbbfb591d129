package com.google.android.gms.internal.ads

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/** Builds the DataStore preference keys from their names. */
object si0 {
    @JvmStatic
    fun e(name: String): Preferences.Key<Boolean> = booleanPreferencesKey(name)

    @JvmStatic
    fun u(name: String): Preferences.Key<String> = stringPreferencesKey(name)

    @JvmStatic
    fun v(name: String): Preferences.Key<Set<String>> = stringSetPreferencesKey(name)
}
