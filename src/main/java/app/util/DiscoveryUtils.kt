package app.util

import com.velrobex.yunocalendar.revamp.data.remote.model.Category
import java.util.Locale

/** Localised names for discovery cards and lists: categories, sub-categories and countries. */
object DiscoveryUtils {
    /** The category's name in [languageCode], used as a screen or tab title. */
    @JvmStatic
    fun getTitle(category: Category, languageCode: String): String = category.getLocalizedName(languageCode)

    /** The category's name in [languageCode]. */
    @JvmStatic
    fun getCategoryName(category: Category, languageCode: String): String = category.getLocalizedName(languageCode)

    /** The sub-categories' names in [languageCode], joined with ", ". */
    @JvmStatic
    fun getSubcategoryNames(languageCode: String, subcategories: List<Category>?): String =
        subcategories.orEmpty().map { it.getLocalizedName(languageCode) }.filter { it.isNotBlank() }.joinToString(", ")

    /** The countries of [regionList] (ISO 3166 alpha-2 or alpha-3 codes) named in [languageCode], joined with ", ". */
    @JvmStatic
    fun getCountryNames(languageCode: String, regionList: List<String>?): String {
        val displayLocale = Locale.forLanguageTag(languageCode.replace('_', '-'))
        return regionList.orEmpty().filter { it.isNotBlank() }.joinToString(", ") { code ->
            val iso2 = if (code.length == 3) {
                Locale.getISOCountries().firstOrNull { Locale("", it).isO3Country.equals(code, ignoreCase = true) } ?: code
            } else {
                code
            }
            Locale("", iso2.uppercase(Locale.ROOT)).getDisplayCountry(displayLocale).ifBlank { code }
        }
    }
}
