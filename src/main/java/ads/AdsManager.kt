package ads

import adservice.AdService
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.velrobex.thailandcalendar.chinese.R

/** The app's ads facade: banners, interstitials and the exit ad over the ad service, with the ad unit ids from resources. */
class AdsManager {

    /** The interstitial this screen last asked for; shown by showInterstitialAd. */
    var interstitialAdUnitId: String? = null

    private var interstitialListener: AdLoadListener? = null

    /** Loads a banner into [frameLayout]; the old size is the fixed 320 dp banner, otherwise the banner fills the screen width. */
    fun loadBannerAd(context: Context, frameLayout: FrameLayout?, adUnitId: String?, isOldAdsSize: Boolean) {
        val widthDp = if (isOldAdsSize) 320 else getAdSize(context)
        AdService.loadBanner(context, frameLayout, adUnitId, widthDp)
    }

    fun setupAdView(context: Context, frameLayout: FrameLayout?, adUnitId: String?, isOldAdsSize: Boolean) {
        loadBannerAd(context, frameLayout, adUnitId, isOldAdsSize)
    }

    fun loadInterstitialAd(context: Context, adUnitId: String?, listener: AdLoadListener?) {
        interstitialAdUnitId = adUnitId
        interstitialListener = listener
        AdService.loadInterstitial(context, adUnitId, listener)
    }

    fun loadInterstitialAd(context: Context, adUnitId: String?) {
        loadInterstitialAd(context, adUnitId, null)
    }

    val isInterstitialLoaded: Boolean
        get() = AdService.isInterstitialReady(interstitialAdUnitId)

    fun isInterstitialAdReady(): Boolean = isInterstitialLoaded

    fun shouldShowInterstitial(): Boolean = isInterstitialLoaded

    /** Shows the loaded interstitial; the listener given at load hears from the ad service when it closes. */
    fun showInterstitialAd(activity: Activity) {
        AdService.showInterstitial(activity, interstitialAdUnitId)
    }

    fun showInterstitial(activity: Activity) {
        showInterstitialAd(activity)
    }

    private var exitAdUnitId: String? = null

    /** Loads the interstitial shown when the user leaves the screen. */
    fun loadExitAd(context: Context) {
        exitAdUnitId = getExitInterstitialAdUnitId(context)
        AdService.loadInterstitial(context, exitAdUnitId, null)
    }

    fun isExitAdReady(): Boolean = AdService.isInterstitialReady(exitAdUnitId)

    /** Shows the exit interstitial, or closes the screen when none is ready. */
    fun showExitAd(activity: Activity) {
        if (!AdService.showInterstitial(activity, exitAdUnitId)) {
            activity.finish()
        }
    }

    fun getBannerAdUnitId(context: Context): String = context.getString(R.string.home_banner_ad_unit_id)

    fun getAdUnitId(context: Context): String = getBannerAdUnitId(context)

    fun getInterstitialAdUnitId(context: Context): String = context.getString(R.string.exit_interstitial_ad_unit_id)

    fun getExitInterstitialAdUnitId(context: Context): String = context.getString(R.string.exit_interstitial_ad_unit_id)

    /** The banner width in dp: the full width of the screen. */
    fun getAdSize(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return (metrics.widthPixels / metrics.density).toInt()
    }

    fun createAdView(context: Context): View = AdService.createBannerView(context)

    companion object {
        private val shared: AdsManager by lazy { AdsManager() }

        @JvmStatic
        val instance: AdsManager?
            get() = shared

        @JvmStatic
        val adHelper: AdsManager?
            get() = shared

        @JvmStatic
        val adProvider: AdsManager?
            get() = shared

        @JvmStatic
        val adUnitProvider: AdsManager?
            get() = shared
    }
}
