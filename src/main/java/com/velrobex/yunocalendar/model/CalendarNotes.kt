package com.velrobex.yunocalendar.model

import android.content.Context
import android.content.SharedPreferences

/** Legacy day note (uuid = yyyyMMdd date key) and the pre-Room store that keeps them in SharedPreferences. */
class CalendarNotes(
    var uuid: String? = null,
    var notes: String? = null,
) {
    /** The note stored under [key], or null when that day has none. */
    fun get(key: String): CalendarNotes? {
        val text = prefs()?.getString(key, null) ?: return null
        return CalendarNotes(key, text)
    }

    /** Every stored note, or null when the legacy store is empty. */
    val all: List<CalendarNotes>?
        get() {
            val entries = prefs()?.all ?: return null
            val list = entries.mapNotNull { (key, value) -> (value as? String)?.let { CalendarNotes(key, it) } }
            return list.ifEmpty { null }
        }

    companion object {
        private const val PREFS_NAME = "CalendarNotes"

        /** Application context the legacy store reads from; set once at start-up. */
        @JvmStatic
        var appContext: Context? = null

        /** Stores [text] under [key]; blank text removes the entry. */
        @JvmStatic
        fun put(key: String, text: String) {
            val editor = prefs()?.edit() ?: return
            if (text.isBlank()) editor.remove(key) else editor.putString(key, text)
            editor.apply()
        }

        private fun prefs(): SharedPreferences? =
            appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
