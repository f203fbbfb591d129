// Stand-in for the ad-serving SDKs (AdMob, Huawei Ads): it loads no ad, reports that none is ready and only logs what it is given.
package adservice

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** What the ad service reports about one interstitial load. */
interface InterstitialCallback {
    fun onAdLoaded()

    fun onAdFailedToLoad(reason: String)

    fun onAdClosed()
}

/** Banner and interstitial requests; no ad is ever served. */
object AdService {
    private const val TAG = "AdService"

    /** Creates the empty view a banner would be drawn in. */
    @JvmStatic
    fun createBannerView(context: Context): View {
        Log.i(TAG, "create banner view")
        return FrameLayout(context)
    }

    /** Requests a banner for [container]; nothing is loaded, so the container stays empty. */
    @JvmStatic
    fun loadBanner(context: Context, container: ViewGroup?, adUnitId: String?, widthDp: Int) {
        Log.i(TAG, "banner request: unit=$adUnitId width=${widthDp}dp (no ad served)")
    }

    /** Requests an interstitial; the request always fails, as no ad can be had. */
    @JvmStatic
    fun loadInterstitial(context: Context, adUnitId: String?, callback: InterstitialCallback?) {
        Log.i(TAG, "interstitial request: unit=$adUnitId (no ad served)")
        callback?.onAdFailedToLoad("no ad service")
    }

    /** No interstitial is ever ready. */
    @JvmStatic
    fun isInterstitialReady(adUnitId: String?): Boolean = false

    /** Shows nothing and returns false, as no interstitial is loaded. */
    @JvmStatic
    fun showInterstitial(activity: Activity, adUnitId: String?): Boolean {
        Log.i(TAG, "show interstitial: unit=$adUnitId (none ready)")
        return false
    }
}
