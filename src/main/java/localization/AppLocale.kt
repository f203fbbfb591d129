package localization

import java.util.Locale

/** The locale the app shows its texts in, chosen at start-up from the per-app locales. */
object AppLocale {

    @JvmStatic
    var current: Locale = Locale.ENGLISH
}
