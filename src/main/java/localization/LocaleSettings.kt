package localization

import java.util.Locale

/** The app language as the screens read it: the locale chosen at start-up. */
class LocaleSettings {

    val locale: Locale
        get() = AppLocale.current

    fun currentLanguageTag(): String = locale.toLanguageTag()
}
