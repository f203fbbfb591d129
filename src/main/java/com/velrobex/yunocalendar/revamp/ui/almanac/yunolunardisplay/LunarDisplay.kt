package com.velrobex.yunocalendar.revamp.ui.almanac.yunolunardisplay

import android.content.Context
import app.almanac.detail.DayDetailViewModel
import com.velrobex.almanac.base.model.yunolunar.YunoLunar
import java.util.Calendar
import java.util.Locale

/** The almanac day page's display settings, applied to the day's details ([details]) when a day is shown. */
class LunarDisplay(context: Context) {
    val details = DayDetailViewModel(context)
    var language: String = "en"
    /** "zh" (simplified) or "zhtw" (traditional): the Chinese used when the app language is not English. */
    var chineseVariant: String = "zh"
    var locale: Locale = Locale.getDefault()
    var secondaryLocale: Locale = Locale.getDefault()
    var isEnglish: Boolean = false
    var listener: DayDetailViewModel.DayDetailListener? = null

    /** Fills the details for [calendar]: English, or Chinese with English as the second language. */
    fun show(calendar: Calendar, lunar: YunoLunar) {
        details.language = if (isEnglish) "en" else chineseVariant
        details.secondLanguage = if (isEnglish) chineseVariant else "en"
        details.bilingual = !isEnglish
        details.locale = locale
        details.displayLocale = secondaryLocale
        details.listener = listener
        details.updateDate(calendar, lunar)
    }
}
