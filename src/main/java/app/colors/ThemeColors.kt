package app.colors

import android.content.Context
import android.util.TypedValue

/** Colours taken from the context's current theme. */
object ThemeColors {

    /** The theme's accent colour as an ARGB int. */
    @JvmStatic
    fun getAccentColor(context: Context): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)
        return typedValue.data
    }
}
