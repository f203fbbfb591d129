package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.google.android.gms.internal.ads.si0
import com.google.android.gms.internal.ads.w72
import com.velrobex.thailandcalendar.chinese.R

class SetHijriDateLabelAction(
    private val contextHolder: AccountSettingsPreferencesRepositoryImpl,
    private val enabled: Boolean,
) {
    /**
     * Writes the enabled value fixed at construction. flowValue must be the MutablePreferences of
     * an open DataStore edit.
     */
    suspend operator fun invoke(flowValue: MutablePreferences) {
        val key = si0.e(contextHolder.context.getString(R.string.key_pref_calendar_show_islamic_hijri_dates))
        // Stores the flag under the key
        w72.b(enabled, flowValue, key)
    }
}
