/*
 * Only the exact strings light and dark are recognised; every other value, including null in
 * applyTheme, is treated as the default theme.
 */
package app.theme

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.velrobex.thailandcalendar.chinese.R

/** Theme helpers: the night mode for a theme setting and its display name. */
object ThemeUtils {

@JvmStatic
fun applyTheme(theme: String?){
    val nightMode : Int =
        if(theme == "light"){
            AppCompatDelegate.MODE_NIGHT_NO
        } else if(theme == "dark"){
            AppCompatDelegate.MODE_NIGHT_YES
        } else{
            // On API 28 and up the default theme follows the system setting, and older versions
            // use the battery-saver mode instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            else {
                AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
            }
        }
    AppCompatDelegate.setDefaultNightMode(nightMode)
}

@JvmStatic
fun getThemeNameRes(theme: String): Int =
    if(theme == "light"){
        R.string.theme_light
    } else if(theme == "dark"){
        R.string.theme_dark
    } else if(theme == "default"){
        R.string.theme_default
    } else{
        R.string.theme_default
    }

/**
 * Only dark returns true; default returns false even when the system itself is dark.
 */
@JvmStatic
fun isDarkTheme(theme: String): Boolean =
    if(theme == "dark"){
        true
    } else{
        false
    }
}
