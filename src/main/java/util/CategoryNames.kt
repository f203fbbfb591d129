package util

import com.velrobex.yunocalendar.revamp.data.remote.model.Category

/** The category's name in the language of [languageCode], else its first name. */
fun Category.getLocalized(languageCode: String): String = getLocalizedName(languageCode)
