package prefs

import android.content.Context
import serialization.PreferenceHelper

/** Reads and writes single values in the app's own SharedPreferences file. */
object PreferenceUtils {

    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
        PreferenceHelper.getPreferences(context).getBoolean(key, defaultValue)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        PreferenceHelper.getPreferences(context).edit().putBoolean(key, value).apply()
    }

    /** A missing key reads as "". */
    fun getString(context: Context, key: String): String =
        PreferenceHelper.getPreferences(context).getString(key, "") ?: ""

    fun putString(context: Context, key: String, value: String?) {
        PreferenceHelper.getPreferences(context).edit().putString(key, value).apply()
    }

    /** A missing key reads as 0. */
    fun getLong(context: Context, key: String): Long =
        PreferenceHelper.getPreferences(context).getLong(key, 0L)

    fun putLong(context: Context, key: String, value: Long) {
        PreferenceHelper.getPreferences(context).edit().putLong(key, value).apply()
    }
}
