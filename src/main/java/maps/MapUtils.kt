package maps

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens places in the device's map app. */
object MapUtils {

    /** Shows the point at [lat], [lng] in the map app, marked with [label]. */
    @JvmStatic
    fun openMapLocation(context: Context, lat: String, lng: String, label: String) {
        val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng(${Uri.encode(label)})")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
