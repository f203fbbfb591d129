/*
 * Logs an interstitial's load and failure with the screen's class name. After a load it calls
 * onAdsReady on an AdmobActivity, and on close it calls onInterstitialAdClosed on a
 * BaseAuthAdsNonMvvmActivity. Screens of other types are only logged.
 */
package ads

import adservice.InterstitialCallback
import android.app.Activity
import com.velrobex.yunocalendar.datecalculator.activities.AdmobActivity
import com.velrobex.yunolibrary.ui.base.auth.BaseAuthAdsNonMvvmActivity
import logging.AppLogger

/** Hears one interstitial load for [activity] and tells the screen when the ad has closed. */
class AdLoadListener(private val activity: Activity) : InterstitialCallback {

    override fun onAdLoaded() {
        AppLogger.d("Interstitial loaded for " + activity.javaClass.simpleName)
        if (activity is AdmobActivity) {
            activity.onAdsReady()
        }
    }

    override fun onAdFailedToLoad(reason: String) {
        AppLogger.d("Interstitial failed to load for " + activity.javaClass.simpleName + ": " + reason)
    }

    override fun onAdClosed() {
        if (activity is BaseAuthAdsNonMvvmActivity) {
            activity.onInterstitialAdClosed()
        }
    }
}
