package display

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue

/** Screen measures and map links for the detail screens. */
object DisplayUtils {

    /** The theme's action bar height in pixels, or 0 when the theme sets none. */
    @JvmStatic
    fun getToolbarHeight(context: Context): Int {
        val typedValue = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
        } else {
            0
        }
    }

    /** Opens a map app with a pin at lat/lon labelled with the place name, or the address when the name is blank. */
    @JvmStatic
    fun openMapWithLabel(context: Context, locationName: String, lat: Float, lon: Float, eventLocation: String) {
        val label = locationName.ifBlank { eventLocation }
        val uri = Uri.parse("geo:$lat,$lon?q=$lat,$lon(${Uri.encode(label)})")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
