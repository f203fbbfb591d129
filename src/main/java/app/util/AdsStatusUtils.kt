package app.util

/** Reading of the stored ads status. */
object AdsStatusUtils {

    /** Whether ads are on: the stored flag, or on when nothing is stored. */
    @JvmStatic
    fun isEnabled(shouldShowAd: Boolean?): Boolean = shouldShowAd ?: true
}
