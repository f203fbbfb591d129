package app.preferences

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the onboarding-shown flag into the local DataStore. */
class SetOnboardingShownCoroutine(private val shown: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[LocalDataKeys.ONBOARDING_SHOWN] = shown
    }
}
