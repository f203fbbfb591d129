package app.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.google.android.gms.internal.ads.si0
import com.google.android.gms.internal.ads.w72
import com.velrobex.thailandcalendar.chinese.R

class SetJawaDateLabelAction(
    private val contextHolder: AccountSettingsPreferencesRepositoryImpl,
    private val enabled: Boolean,
) {
    /**
     * The key is rebuilt from the resource on each call, and the constructor's enabled value is
     * written to it.
     */
    suspend operator fun invoke(flowValue: MutablePreferences) {
        val key = si0.e(contextHolder.context.getString(R.string.key_pref_calendar_show_jawa_dates))
        // Stores the flag under the key
        w72.b(enabled, flowValue, key)
    }
}
