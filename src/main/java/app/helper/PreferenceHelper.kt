package app.helper

import ads.YesNo
import android.content.Context
import app.fcm.FcmTokenStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrobex.yunocalendar.revamp.data.model.SolarTerm
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import prefs.PreferenceUtils

/** The data layer's preference store: ad state, the daily-notes ad counter and cached solar terms. */
@Singleton
class PreferenceHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val gson: Gson,
) {
    /** True once the ad state was set to NO (premium). */
    fun isAdFree(): Boolean = PreferenceUtils.getString(context, FcmTokenStore.KEY_AD_STATE) == YesNo.NO.name

    fun shouldShowAd(): Boolean = !isAdFree()

    /** The daily-notes interstitial shows on every [DAILY_NOTES_AD_INTERVAL]th opening. */
    fun shouldShowDailyNotesAd(): Boolean =
        shouldShowAd() && getAdCounterDailyNotesAd() >= DAILY_NOTES_AD_INTERVAL

    fun getAdCounterDailyNotesAd(): Int = PreferenceUtils.getLong(context, KEY_DAILY_NOTES_AD_COUNTER).toInt()

    fun incrementAndGetAdCounterDailyNotesAd(): Int {
        val counter = getAdCounterDailyNotesAd() + 1
        PreferenceUtils.putLong(context, KEY_DAILY_NOTES_AD_COUNTER, counter.toLong())
        return counter
    }

    fun resetAdCounterDailyNotesAd() {
        PreferenceUtils.putLong(context, KEY_DAILY_NOTES_AD_COUNTER, 0L)
    }

    /** The solar terms saved for [year]; empty when none were saved. */
    fun getSolarTermsFromPref(year: Int): List<SolarTerm> {
        val json = PreferenceUtils.getString(context, KEY_SOLAR_TERMS + year)
        if (json.isEmpty()) return emptyList()
        return runCatching {
            gson.fromJson<List<SolarTerm>>(json, object : TypeToken<List<SolarTerm>>() {}.type)
        }.getOrNull().orEmpty()
    }

    fun saveSolarTermsToPref(year: Int, solarTerms: List<SolarTerm>) {
        PreferenceUtils.putString(context, KEY_SOLAR_TERMS + year, gson.toJson(solarTerms))
    }

    private companion object {
        const val KEY_DAILY_NOTES_AD_COUNTER = "adCounterDailyNotesAd"
        const val KEY_SOLAR_TERMS = "solarTerms_"
        const val DAILY_NOTES_AD_INTERVAL = 3
    }
}
