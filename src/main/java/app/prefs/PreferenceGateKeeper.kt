package app.prefs

import android.content.Context

/** Writes the API tokens into the app's default-named preferences, where the API helper reads them. */
object PreferenceGateKeeper {

    @JvmStatic
    fun save(context: Context, key: String, value: String) {
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            .edit()
            .putString(key, value)
            .apply()
    }
}
