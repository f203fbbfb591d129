package util

import com.velrobex.calendardatamodel.model.Region

/** Texts built from the calendar data for the screens. */
object MessageUtils {

    /** The region's name in the given language, falling back to its first name, then its key. */
    @JvmStatic
    fun getRegionNameForLanguage(region: Region, languageCode: String): String =
        region.getName(languageCode) ?: region.regionKey.orEmpty()
}
