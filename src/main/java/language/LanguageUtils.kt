package language

import java.util.Locale

/** The app's language codes: the supported Locale of a code or tag, and the code of a Locale. */
object LanguageUtils {

    private val supportedLocales: List<Locale>
        get() = listOf(
            Locale.ENGLISH, Locale("da"), Locale.GERMAN, Locale("es"), Locale.FRENCH, Locale("hi"), Locale("in"),
            Locale.ITALIAN, Locale.JAPANESE, Locale.KOREAN, Locale("ms"), Locale("nl"), Locale("pt"), Locale("ro"),
            Locale("ru"), Locale("th"), Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE,
        )

    /**
     * The supported locale of [languageCode]: "zh" with tw, hant or hk is traditional Chinese, other "zh" codes
     * simplified; otherwise the language before "-" or "_" picks the first supported match, else English.
     */
    @JvmStatic
    fun toLocale(languageCode: String): Locale {
        if (languageCode.contains("zh")) {
            val lower = languageCode.lowercase(Locale.ROOT)
            return if (lower.contains("tw") || lower.contains("hant") || lower.contains("hk")) {
                Locale.TRADITIONAL_CHINESE
            } else {
                Locale.SIMPLIFIED_CHINESE
            }
        }
        val language = languageCode.split("-", "_").first()
        val wanted = if (languageCode.contains("-") || languageCode.contains("_")) Locale(language).language else language
        return supportedLocales.firstOrNull { it.language.contains(wanted) } ?: Locale.ENGLISH
    }

    /**
     * The app's code of [locale]: "zh_cn" or "zh_tw" for the two Chinese locales, the language of another
     * supported locale, else the lowercased tag with "_" ("zh-Hant-HK" gives "zh_tw").
     */
    @JvmStatic
    fun getLanguageCode(locale: Locale): String {
        if (locale == Locale.SIMPLIFIED_CHINESE) return "zh_cn"
        if (locale == Locale.TRADITIONAL_CHINESE) return "zh_tw"
        supportedLocales.firstOrNull { it == locale }?.let { return if (it == Locale("in")) "in" else it.language }
        val tag = locale.toLanguageTag().lowercase(Locale.ROOT).replace("-", "_")
        return when {
            tag.contains("hans") -> "zh_cn"
            tag.contains("hant") -> "zh_tw"
            tag.contains("hk") || tag.contains("tw") -> "zh_tw"
            tag == "zh" -> "zh_cn"
            else -> tag
        }
    }
}
