/*
 * Runs the refer-a-friend screen: it logs the screen view, then starts the view model, which
 * drives the screen through ReferralNavigator callbacks. These callbacks share the code through a
 * chooser, open the terms or learn-more pages in a web view and copy the code to the clipboard. A
 * share that returns with request 5552 and RESULT_OK triggers a success dialog.
 * viewModel.shareRewarded limits that dialog to one showing.
 */
package com.velrobex.yunocalendar.revamp.ui.referral

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import appcontext.AppContextHolder
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.auth.YunoUser
import com.velrobex.thailandcalendar.chinese.R
import colors.ColorUtils as ContextColors
import databinding.ReferralBinding as ActivityReferralBinding
import referral.ReferralNavigator
import display.DisplayUtils
import webview.WebViewBuilder
import dagger.hilt.android.AndroidEntryPoint
import com.velrobex.yunocalendar.revamp.ui.base.BaseInterstitialAdsActivity

/**
 * Serves as the view model's navigator; showUser and initViews are left as no-ops.
 */
@AndroidEntryPoint(BaseInterstitialAdsActivity::class)
class ReferralActivity : Hilt_ReferralActivity(), ReferralNavigator {
    private val viewModel: ReferralViewModel by viewModels()

    private lateinit var binding: ActivityReferralBinding
    override fun getViewModelForScreen(): BaseViewModel<*, *>? {
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_referral
    }

    override fun getScreenName(): String {
        return "ReferralActivity"
    }

    override fun initViews() {

    }

    override fun showUser(user: YunoUser) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = viewDataBinding as ActivityReferralBinding
        // The navigator is set before init so callbacks fired during init already reach this
        // activity.
        viewModel.navigator = this

        AnalyticsHelper.logScreen(this, "Refer Friend Screen")

        viewModel.init()
    }

    override fun shareReferralCode(referralCode: String?) {
        AnalyticsHelper.logEvent(
            this,
            "Refer Friend Screen",
            "Pressed Share"
        )
        // A plain-text ACTION_SEND carrying the referral code as EXTRA_TEXT, so any text-sharing
        // app can take it.
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, referralCode)

        // Request code 5552 must match the check in onActivityResult for the reward dialog to
        // appear.
        startActivityForResult(Intent.createChooser(sharingIntent, getString(R.string.referral_screen_title)), 5552)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request with RESULT_OK is handled here; every other result goes to super.
        if (requestCode == 5552 && resultCode == RESULT_OK) {
            // The flag shows the dialog once per view model; awardedDaysPerReferral falls back to
            // 0 when savedViewModel is null, giving a message with 0 days.
            if (!viewModel.shareRewarded) {
                viewModel.shareRewarded = true
                viewModel.navigator?.showDialog(this.viewModel.getString(R.string.referral_form_screen_referral_code_applied_success_title), this.viewModel.getFormattedString(R.string.referral_form_screen_referral_code_applied_success_message, viewModel.savedViewModel?.awardedDaysPerReferral ?: 0), null)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showTermsAndConditions() {
        // Opens a web view with a toolbar in the primary colours and white icons and title, sized
        // to this activity's toolbar height, with refresh, zoom, menu and sharing turned off.
        val webViewBuilder = WebViewBuilder(this)
            .setShowToolbar(true)
            .setPrimaryColor(ContextColors.getColor(AppContextHolder.getContext(), R.color.colorPrimary))
            .setPrimaryDarkColor(ContextColors.getColor(AppContextHolder.getContext(), R.color.colorPrimaryDark))
            .setIconColor(ContextColors.getColor(AppContextHolder.getContext(), android.R.color.white))
            .setTitleColor(Color.WHITE)
            .setShowSwipeRefresh(false)
            .setShowZoomControls(false)
            .setShowMenuButton(false)
            .setToolbarHeight(DisplayUtils.getToolbarHeight(this).toFloat())
            .setShowSharing(false)

        // The string passed to show is the terms prefix joined directly to the app name, with
        // nothing in between.
        webViewBuilder.show(getString(R.string.referral_tnc_prefix) + getString(R.string.toolbar_app_name))
    }

    override fun showReferralLearnMore() {
        // Uses the same builder settings as showTermsAndConditions; only the string passed to show
        // differs.
        val webViewBuilder = WebViewBuilder(this)
            .setShowToolbar(true)
            .setPrimaryColor(ContextColors.getColor(AppContextHolder.getContext(), R.color.colorPrimary))
            .setPrimaryDarkColor(ContextColors.getColor(AppContextHolder.getContext(), R.color.colorPrimaryDark))
            .setIconColor(ContextColors.getColor(AppContextHolder.getContext(), android.R.color.white))
            .setTitleColor(Color.WHITE)
            .setShowSwipeRefresh(false)
            .setShowZoomControls(false)
            .setShowMenuButton(false)
            .setToolbarHeight(DisplayUtils.getToolbarHeight(this).toFloat())
            .setShowSharing(false)

        webViewBuilder.show(getString(R.string.referral_learn_more) + getString(R.string.toolbar_app_name))
    }

    override fun copyToClipboard(code: String) {
        val myClipboard: ClipboardManager = activityContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is stored with an empty label, and a short toast confirms the copy.
        val myClip = ClipData.newPlainText("", code)
        myClipboard.setPrimaryClip(myClip)
        Toast.makeText(activityContext, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    companion object {

    }
}
