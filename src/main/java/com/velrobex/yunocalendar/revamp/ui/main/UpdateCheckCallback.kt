/*
 * Turns the result of the version check into UI on the given activity. Each callback switches to
 * the UI thread, hides the loading indicator, and then shows a dialog, a message or a toast. The
 * type bounds require the activity to be both a BaseComposeScreenActivity and a MainFragment.
 */
package com.velrobex.yunocalendar.revamp.ui.main

import com.velrobex.thailandcalendar.chinese.R
import com.velrobex.yunocalendar.revamp.ui.base.BaseComposeScreenActivity
import uitext.UiText
import util.LatestVersionCallback

/** Result of the "app version" check: offers the store when a newer version exists, else says the app is current. */
class UpdateCheckCallback<A>(private val activity: A) : LatestVersionCallback.Listener
    where A : BaseComposeScreenActivity<*>, A : MainFragment {

    override fun onUpdateAvailable(latestVersionCode: Int) {
        // Listener callbacks may arrive off the main thread, so every UI call is posted with
        // runOnUiThread.
        activity.runOnUiThread {
            activity.hideLoading()
            // The positive button opens the store listing, and the negative action is passed as
            // null.
            activity.showDialog(
                UiText.StringResource(R.string.new_version_available),
                UiText.StringResource(R.string.download_new_version_question),
                UiText.StringResource(android.R.string.ok),
                UiText.StringResource(android.R.string.cancel),
                { activity.openPlayStore() },
                null
            )
        }
    }

    override fun onUpToDate(currentVersionCode: Int) {
        activity.runOnUiThread {
            activity.hideLoading()
            // Shows the installed package's versionName. If that is null, it shows the numeric
            // currentVersionCode as text instead.
            activity.showMessage(activity.getString(R.string.version), activity.packageManager
                .getPackageInfo(activity.packageName, 0).versionName ?: currentVersionCode.toString())
        }
    }

    override fun onCheckFailed() {
        activity.runOnUiThread {
            activity.hideLoading()
            activity.showToast(R.string.error_occurred)
        }
    }
}
