/*
 * Runs the launch screen: onCreate hands SplashViewModel.initializeSplash two callbacks in the
 * view model's scope. One moves a given locale into AppCompat's per-app locale setting and the
 * view model, and the other picks the app locale from AppCompat's stored locales. openMainScreen
 * and openOnBoardingScreen, the SplashView callbacks, both go through startNextActivity, which
 * forwards notification extras, marks the target as opened from the splash screen and closes this
 * one. onError counts errors and closes the screen on the third, or earlier on one particular
 * write-transaction error.
 */
package com.velrobex.yunocalendar.revamp.ui.splash

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import app.calendar.util.CalendarUtils
import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity
import com.velrobex.yunocalendar.revamp.ui.onboarding.OnBoardingActivity
import kotlinx.coroutines.launch
import localization.AppLocale
import logging.AppLogger
import splash.SplashView
import java.util.Locale
import dagger.hilt.android.AndroidEntryPoint
import com.velrobex.yunocalendar.revamp.ui.base.BaseContentActivity

@AndroidEntryPoint(BaseContentActivity::class)
class SplashActivity : Hilt_SplashActivity(), SplashView {

    /**
     * Private with a default getter, so no Java getter is generated and getViewModel below needs
     * no JvmName.
     */
    private val viewModel: SplashViewModel by viewModels()

    override fun getViewModel(): BaseViewModel<*, *> = viewModel

    // Errors tolerated before the splash screen gives up and closes
    private var retriesLeft: Int = 3

    override val screenName: String
        get() = "SplashActivity"
    override val layoutId: Int
        get() = 0

    override fun openMainScreen() {
        startNextActivity(Main2Activity::class.java)
    }

    override fun openOnBoardingScreen() {
        startNextActivity(OnBoardingActivity::class.java)
    }

    override fun onError(it: Throwable?) {
        super.onError(it)
        // Pre-decrement counts this error first: from 3, the first error leaves 2, the second 1
        // and the third 0, which finishes. Before that, only an error whose lowercased message
        // contains the write-transaction text closes the screen; a null or empty message leaves it
        // open.
        if (--retriesLeft <= 0) finish() else {
            if (it != null && it.message != null && !TextUtils.isEmpty(it.message)) {
                val message: String = it.message!!.lowercase(Locale.getDefault())
                if (message.contains("cannot modify managed objects outside of a write transaction")) {
                    finish()
                }
            }
        }

    }

    override fun onSetupViews() {
    }

    override fun onContentReady() {
    }

    /**
     * Both navigation callbacks end here, so this activity is finished after starting the target
     * and is not left on the back stack behind it.
     */
    private fun startNextActivity(cls: Class<*>) {
        val intent = Intent(context, cls)
        // Forward the notification payload this activity was started with
        val bundle = this.intent.extras
        // Each key missing from the extras becomes an empty string, so the target gets all four;
        // for example extras holding only title "Sale" yield title "Sale" and empty body, imageUrl
        // and websiteUrl. With no extras nothing is copied.
        if (bundle != null) {
            val title: String = bundle.getString("title") ?: ""
            val body: String = bundle.getString("body") ?: ""
            val imageUrl: String = bundle.getString("imageUrl") ?: ""
            val websiteUrl: String = bundle.getString("websiteUrl") ?: ""
            intent.putExtra("title", title)
            intent.putExtra("body", body)
            intent.putExtra("imageUrl", imageUrl)
            intent.putExtra("websiteUrl", websiteUrl)
        }
        // Set on every path, with or without notification extras.
        intent.putExtra("isFromSplashScreen", true)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is attached before initializeSplash is launched below, so view callbacks made
        // during it reach this activity.
        viewModel.view = this
        val holidayDialogImages = ArrayList<Int>()
        holidayDialogImages.add(R.drawable.holiday_new_year)
        holidayDialogImages.add(R.drawable.holiday_children_day)
        holidayDialogImages.add(R.drawable.holiday_teachers_day)
        holidayDialogImages.add(R.drawable.holiday_valentines_day)
        holidayDialogImages.add(R.drawable.holiday_chakri_memorial_day)
        holidayDialogImages.add(R.drawable.holiday_songkran)
        holidayDialogImages.add(R.drawable.holiday_labour_day)
        holidayDialogImages.add(R.drawable.holiday_mid_year_bank)
        holidayDialogImages.add(R.drawable.holiday_vajiralongkorn_birthday)
        holidayDialogImages.add(R.drawable.holiday_sirikit_birthday)
        holidayDialogImages.add(R.drawable.holiday_bhumibol_memorial)
        holidayDialogImages.add(R.drawable.holiday_chulalongkorn_day)
        holidayDialogImages.add(R.drawable.holiday_bhumibol_birthday)
        holidayDialogImages.add(R.drawable.holiday_constitution_day)
        holidayDialogImages.add(R.drawable.holiday_christmas)
        holidayDialogImages.add(R.drawable.holiday_new_year_eve)
        holidayDialogImages.add(R.drawable.holiday_chinese_new_year)
        holidayDialogImages.add(R.drawable.holiday_bucha_day)
        holidayDialogImages.add(R.drawable.holiday_royal_ploughing)
        holidayDialogImages.add(R.drawable.holiday_ramadan_day)
        holidayDialogImages.add(R.drawable.holiday_buddhist_lent)
        holidayDialogImages.add(R.drawable.holiday_new_year)
        holidayDialogImages.add(R.drawable.holiday_new_year)
        holidayDialogImages.add(R.drawable.holiday_new_year)
        holidayDialogImages.add(R.drawable.holiday_new_year)
        holidayDialogImages.add(R.drawable.holiday_extra)
        holidayDialogImages.add(R.drawable.holiday_coronation_day)
        holidayDialogImages.add(R.drawable.holiday_queen_suthida_birthday)
        val solarTermDialogImages = ArrayList<Int>()
        solarTermDialogImages.add(R.drawable.chinese_lichun)
        solarTermDialogImages.add(R.drawable.chinese_ching_ming)
        solarTermDialogImages.add(R.drawable.chinese_winter_solstice)
        solarTermDialogImages.add(R.drawable.chinese_chap_goh_meh)
        solarTermDialogImages.add(R.drawable.chinese_hungry_ghost_festival_2)
        solarTermDialogImages.add(R.drawable.chinese_dragon_boat_festival)
        solarTermDialogImages.add(R.drawable.chinese_qi_xi_jie)
        solarTermDialogImages.add(R.drawable.chinese_mid_autumn_festival)
        solarTermDialogImages.add(R.drawable.chinese_double_ninth_festival)
        val model = viewModel
        // Logs the old locale and stores its language tag as the only AppCompat application
        // locale. It then launches migratePreferredLocale in the view model scope, so the lambda
        // returns before that migration finishes.
        val migrateLocale: (Locale) -> Unit = { locale ->
            AppLogger.log("Migrating preferred locale to autoStoreLocale, previous selected locale: " + locale.toLanguageTag())
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale.toLanguageTag()))
            val currentModel = viewModel
            currentModel.viewModelScope.launch {
                currentModel.migratePreferredLocale(locale)
            }
        }
        // Chooses the app locale: with no AppCompat application locales it is English; otherwise
        // CalendarUtils.matchLocaleList picks one, with English again when that returns null. The
        // choice is logged and stored in AppLocale.current.
        val applyLocale: () -> Unit = {
            val userPreferredLocales = AppCompatDelegate.getApplicationLocales()
            AppLogger.log("userPreferredLocales: " + userPreferredLocales.toLanguageTags())
            var firstMatch = Locale.ENGLISH
            if (userPreferredLocales.isEmpty.not()) {
                firstMatch = CalendarUtils.matchLocaleList(userPreferredLocales) ?: Locale.ENGLISH
            }
            AppLogger.log("Setting locale: ${firstMatch.toLanguageTag()}")
            AppLocale.current = firstMatch
            viewModel.settings.currentLanguageTag()
        }
        // initializeSplash receives both lambdas and decides whether and when to call them;
        // running in viewModelScope ties the work to the view model rather than to this activity
        // instance.
        model.viewModelScope.launch {
            model.initializeSplash(migrateLocale, applyLocale)
        }
    }

    companion object {
    }
}
