package com.velrobex.yunocalendar.revamp.ui.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import com.google.android.gms.internal.ads.AnalyticsHelper
import com.velrobex.auth.YunoUser
import com.velrobex.yunolibrary.ui.base.iap.BaseIapAdsComposeActivity
import uitext.UiText
import viewmodel.BaseComposeViewModel

/** Base of the Compose main screen: draws Content, shows its dialogs, follows the signed-in user and loads its exit ad. */
abstract class BaseComposeScreenActivity<V : BaseComposeViewModel<*, *>> : BaseIapAdsComposeActivity<V>() {

    /** True for the screen at the root of the app. */
    open val isRootScreen: Boolean = false

    val dialogContext: Context
        get() = this

    val uiHandler = Handler(Looper.getMainLooper())

    /** The signed-in user, or null; setting it tells the screen through onUserChanged. */
    var currentUser: YunoUser? = null
        set(value) {
            field = value
            onUserChanged(value)
        }

    /** Signs the user in through the login screen and keeps currentUser up to date. */
    val loginViewModel = SignInState(this)

    val signInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        loginViewModel.onSignInResult(result)
    }

    /** The product that removes ads, once onCreate has read it. */
    val removeAdsProductId: String?
        get() = removeAdsSku

    @Composable
    abstract fun Content(viewModel: V)

    abstract fun getBannerAdUnitId(): String

    abstract fun getExitInterstitialAdUnitId(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginViewModel.refreshLoginState()
        setContent {
            Content(viewModel)
        }
        window.decorView.post { onContentDrawn() }
        adsManager.loadInterstitialAd(this, getExitInterstitialAdUnitId())
    }

    /** Called once the first frame of the content is drawn. */
    open fun onContentDrawn() {
    }

    open fun onUserChanged(user: YunoUser?) {
    }

    open fun onSignInSuccess() {
    }

    fun isSignedIn(context: Context): Boolean = currentUser != null

    /** Shows a dialog; [onCancel] runs on the cancel button or when the dialog is dismissed without confirming. */
    fun showDialog(
        title: UiText,
        message: UiText,
        confirmLabel: UiText,
        cancelLabel: UiText?,
        onConfirm: (() -> Unit)?,
        onCancel: (() -> Unit)?
    ) {
        if (isFinishing) return
        var confirmed = false
        val builder = AlertDialog.Builder(this)
            .setTitle(title.asString(this))
            .setMessage(message.asString(this))
            .setPositiveButton(confirmLabel.asString(this)) { _, _ ->
                confirmed = true
                onConfirm?.invoke()
            }
        if (cancelLabel != null) {
            builder.setNegativeButton(cancelLabel.asString(this), null)
        }
        builder.setOnDismissListener {
            if (!confirmed) onCancel?.invoke()
        }
        builder.show()
    }

    fun showMessage(title: String, message: String) {
        showDialog(UiText.DynamicString(title), UiText.DynamicString(message), UiText.StringResource(android.R.string.ok), null, null, null)
    }

    fun showInfoDialog(title: UiText, message: UiText) {
        showDialog(title, message, UiText.StringResource(android.R.string.ok), null, null, null)
    }

    /** Shows a message whose only button runs [onAcknowledged]. */
    fun showAcknowledgeDialog(title: UiText, message: UiText, onAcknowledged: () -> Unit) {
        showDialog(title, message, UiText.StringResource(android.R.string.ok), null, onAcknowledged, null)
    }

    fun showListDialog(title: UiText?, items: List<UiText>, listener: DialogInterface.OnClickListener) {
        if (isFinishing) return
        val labels = items.map { it.asString(this) }.toTypedArray<CharSequence>()
        val builder = AlertDialog.Builder(this).setItems(labels, listener)
        if (title != null) builder.setTitle(title.asString(this))
        builder.show()
    }

    /** Shows a pushed message's title and body; [onDismiss] runs when it is closed. */
    fun showDefaultNotificationMessage(title: String, body: String, onDismiss: (() -> Unit)?) {
        showDialog(UiText.DynamicString(title), UiText.DynamicString(body), UiText.StringResource(android.R.string.ok), null, onDismiss, onDismiss)
    }

    fun showLoading() {
        viewModel.loadingState.loadingVisibility.value = true
    }

    fun hideLoading() {
        viewModel.loadingState.loadingVisibility.value = false
    }

    fun showToast(messageId: Int) {
        if (!isFinishing) Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    fun dismissLoading() {
        hideLoading()
    }

    fun showNetworkError(title: String, message: String) {
        showMessage(title, message)
    }

    fun showAlertDialog(
        title: UiText,
        message: UiText,
        positiveLabel: UiText,
        negativeLabel: UiText?,
        onPositive: (() -> Unit)?,
        onNegative: (() -> Unit)?,
    ) {
        showDialog(title, message, positiveLabel, negativeLabel, onPositive, onNegative)
    }

    fun showSingleSelectDialog(title: UiText, options: List<UiText>, onSelected: (Int) -> Unit) {
        showListDialog(title, options) { _, which -> onSelected(which) }
    }

    fun logEvent(category: String, action: String) {
        AnalyticsHelper.logEvent(this, category, action)
    }
}
