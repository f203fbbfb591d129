package color

import android.content.Context
import android.util.TypedValue

/** Colours read from the current theme. */
object ColorUtils {

    /** The theme's accent colour (colorAccent), as a resolved ARGB int. */
    @JvmStatic
    fun getAccentColor(context: Context): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, typedValue, true)
        return typedValue.data
    }
}
