package colors

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Colour look-ups from resources. */
object ColorUtils {

    /** The colour of the resource as an ARGB int, for the context's theme. */
    @JvmStatic
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
