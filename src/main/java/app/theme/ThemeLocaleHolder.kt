package app.theme

import java.util.Locale

/** Holds the app locale once it has been looked up, so it is resolved only once. */
object ThemeLocaleHolder {
    var locale: Locale? = null
}
