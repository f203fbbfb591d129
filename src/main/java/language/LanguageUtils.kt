package language

import android.content.Context
import app.calendar.util.CalendarUtils
import java.util.Locale

/** The app's language codes under the name the screens import; the rules are CalendarUtils'. */
object LanguageUtils {

    @JvmStatic
    fun toLocale(languageCode: String): Locale = CalendarUtils.findLocaleForLanguageCode(languageCode)

    @JvmStatic
    fun getLanguageCode(locale: Locale): String = CalendarUtils.toLanguageCode(locale)

    @JvmStatic
    fun getLanguageDisplayName(context: Context, languageCode: String): String =
        CalendarUtils.getLanguageDisplayName(context, languageCode)
}
