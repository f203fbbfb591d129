package app.preferences

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.velrobex.thailandcalendar.chinese.R

/**
 * Reads the preferred theme from the preferences, falling back to a region default.
 *
 */
class PreferredThemeFlowCoroutine(private val repository: LocalDataRepositoryImpl) : suspend (Preferences) -> String {
    /**
     * The region is the literal "thailand", which matches neither name. A missing theme therefore
     * falls back to "default" here, never "light".
     */
    override suspend fun invoke(prefs: Preferences): String {
        // Only the Malaysia and Singapore regions fall back to the light theme
        return prefs[stringPreferencesKey(repository.context.getString(R.string.key_pref_settings_screen_theme))]
            ?: if (!"thailand".equals("malaysia", ignoreCase = true) &&
                !"thailand".equals("singapore", ignoreCase = true)
            ) {
                "default"
            } else {
                "light"
            }
    }
}
