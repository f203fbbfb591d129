package app.preferences

import androidx.datastore.preferences.core.Preferences
import java.util.Locale

/** Reads the preferred language; the device language when none is stored. */
class LanguageObserver(private val repository: LocalDataRepositoryImpl) : suspend (Preferences) -> String {
    override suspend fun invoke(prefs: Preferences): String = prefs[LocalDataKeys.LANGUAGE] ?: Locale.getDefault().language
}
