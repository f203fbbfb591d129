/*
 * Gathers image-loading helpers: bitmap configs chosen by API level, a shared empty header set,
 * quiet closing, MIME lookup from a URL, and a per-view RequestManager kept in a view tag.
 */
package imageutil

import android.graphics.Bitmap
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.view.View
import android.webkit.MimeTypeMap
import com.velrobex.thailandcalendar.chinese.R
import h8.RequestManager
import i8.Dimension
import okhttp3.Headers
import java.io.Closeable

/**
 * RGBA_F16 is offered only from API 26, the level where the constant exists.
 */
internal val preferredConfigs: Array<Bitmap.Config> =
    if (VERSION.SDK_INT >= VERSION_CODES.O) {
        arrayOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)
    } else {
        arrayOf(Bitmap.Config.ARGB_8888)
    }

internal val defaultConfig = if (VERSION.SDK_INT >= VERSION_CODES.O) {
    Bitmap.Config.HARDWARE
} else {
    Bitmap.Config.ARGB_8888
}

internal val emptyHeaders = Headers.Builder().build()

/**
 * RuntimeExceptions still propagate, and only checked exceptions such as IOException from close
 * are swallowed.
 */
internal fun closeQuietly(closeable: Closeable) {
    try {
        closeable.close()
    } catch (rethrown: RuntimeException) {
        throw rethrown
    } catch (ignored: Exception) {
    }
}

internal fun MimeTypeMap.getMimeType(url: String?): String? {
    // Null or blank input returns null. Otherwise the fragment, then the query, then the path are
    // stripped before taking the text after the last dot, so a/photo.jpg?w=2#top gives jpg, and a
    // name with no dot gives an empty extension.
    return if (url.isNullOrBlank()) return null
    else getMimeTypeFromExtension(url.substringBefore('#')
            .substringBefore('?')
            .substringAfterLast('/')
            .substringAfterLast('.', ""))
}

internal fun View.requestManager(): RequestManager {
    return getTag(R.id.coil_request_manager) as? RequestManager ?: createAndSetRequestManager()
}

private fun View.createAndSetRequestManager(): RequestManager {
    // The tag is read first without a lock, and rechecking it under the view's lock keeps two
    // threads from each creating, registering and tagging a manager.
    synchronized(this) {
        val currentManager = getTag(R.id.coil_request_manager) as? RequestManager
        if (currentManager != null) return currentManager

        return RequestManager(this).also {
            addOnAttachStateChangeListener(it)
            setTag(R.id.coil_request_manager, it)
        }
    }
}

internal fun Dimension.dimensionToPixels(viewSize: Int): Int = when (this) {
    is Dimension.Pixels -> px
    else -> when (viewSize) {
        0 -> throw NullPointerException()
        1 -> Integer.MIN_VALUE
        2 -> Integer.MAX_VALUE
        else -> throw NoWhenBranchMatchedException()
    }
}
