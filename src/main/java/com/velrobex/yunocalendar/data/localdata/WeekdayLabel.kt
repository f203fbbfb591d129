/*
 * Picks one of three sets of seven string resource ids by the language code's prefix, then returns
 * the entry for the weekday through Compose's stringResource, so the text comes from the current
 * configuration's resources.
 */
package com.velrobex.yunocalendar.data.localdata

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velrobex.thailandcalendar.chinese.R

/**
 * The short weekday label of [dayOfWeek] (1 = Sunday to 7 = Saturday) in Chinese for "zh" codes,
 * Malay for "ms" codes and English otherwise.
 */
@Composable
fun getWeekdayLabel(dayOfWeek: Int, languageCode: String): String {
    val labels = when {
        // The prefix check ignores case, so "zh", "ZH_TW" and "zh-cn" all take the Chinese set,
        // while a code such as "en" or "" falls through to English.
        languageCode.startsWith("zh", ignoreCase = true) -> intArrayOf(
            R.string.weekday_label_sunday_chinese, R.string.weekday_label_monday_chinese,
            R.string.weekday_label_tuesday_chinese, R.string.weekday_label_wednesday_chinese,
            R.string.weekday_label_thursday_chinese, R.string.weekday_label_friday_chinese,
            R.string.weekday_label_saturday_chinese,
        )
        languageCode.startsWith("ms", ignoreCase = true) -> intArrayOf(
            R.string.weekday_label_sunday_malay, R.string.weekday_label_monday_malay,
            R.string.weekday_label_tuesday_malay, R.string.weekday_label_wednesday_malay,
            R.string.weekday_label_thursday_malay, R.string.weekday_label_friday_malay,
            R.string.weekday_label_saturday_malay,
        )
        else -> intArrayOf(
            R.string.weekday_label_sunday_english, R.string.weekday_label_monday_english,
            R.string.weekday_label_tuesday_english, R.string.weekday_label_wednesday_english,
            R.string.weekday_label_thursday_english, R.string.weekday_label_friday_english,
            R.string.weekday_label_saturday_english,
        )
    }
    // The arrays start at Sunday, so dayOfWeek 1 reads labels[0] and 7 reads labels[6]. Values out
    // of range are clamped instead of throwing: 0 gives Sunday and 9 gives Saturday.
    return stringResource(labels[(dayOfWeek - 1).coerceIn(0, 6)])
}
