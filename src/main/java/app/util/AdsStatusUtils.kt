package app.util

/** Reads a stored ads status: ads stay enabled unless the status says otherwise. */
object AdsStatusUtils {

    @JvmStatic
    fun isEnabled(adsStatus: Boolean?): Boolean = adsStatus != false
}
