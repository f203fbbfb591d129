package com.velrobex.yunocalendar.revamp.ui.splash

import app.data.DataManager
import base.BaseNavigatorViewModel
import com.google.android.gms.internal.ads.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import localization.AppLocale
import localization.LocaleSettings
import logging.AppLogger
import prefs.PreferenceUtils
import splash.SplashView

/** Start-up: moves the old language choice to the per-app locales, applies the locale, makes sure the calendar data is there, then opens onboarding or the main screen. */
@HiltViewModel
class SplashViewModel @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider) :
    BaseNavigatorViewModel<SplashView>(dataManager, schedulerProvider) {

    val settings = LocaleSettings()

    /**
     * Each failed attempt is reported to the view, which closes itself after its retries; the
     * locale steps run only on the first attempt.
     */
    suspend fun initializeSplash(migrateLocale: (Locale) -> Unit, applyLocale: () -> Unit) {
        var localeApplied = false
        for (attempt in 1..MAX_ATTEMPTS) {
            try {
                if (!localeApplied) {
                    val legacyLocale = findLegacyLocale()
                    if (legacyLocale != null) migrateLocale(legacyLocale)
                    applyLocale()
                    dataManager.setLocale(AppLocale.current)
                    localeApplied = true
                }
                if (!dataManager.checkRemoteCalendarDataExistence()) {
                    dataManager.downloadLatestCalendarData()
                }
                if (dataManager.isOnboarded()) view?.openMainScreen() else view?.openOnBoardingScreen()
                return
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.e("initializeSplash attempt $attempt: $e")
                view?.onError(e)
            }
        }
    }

    /** Records that the old language choice now lives in the per-app locales, so it moves only once. */
    suspend fun migratePreferredLocale(locale: Locale) {
        PreferenceUtils.putString(dataManager.getAppContext(), KEY_MIGRATED_LOCALE, locale.toLanguageTag())
    }

    /** The language picked in the old in-app setting, when it has not been moved yet. */
    private fun findLegacyLocale(): Locale? {
        if (PreferenceUtils.getString(dataManager.getAppContext(), KEY_MIGRATED_LOCALE).isNotEmpty()) return null
        val languageCode = dataManager.getAppLanguageCode()
        if (languageCode.isBlank()) return null
        return Locale.forLanguageTag(languageCode.replace('_', '-'))
    }

    companion object {
        /** Matches the splash screen's retries. */
        private const val MAX_ATTEMPTS = 3
        private const val KEY_MIGRATED_LOCALE = "MigratedPreferredLocale"
    }
}
