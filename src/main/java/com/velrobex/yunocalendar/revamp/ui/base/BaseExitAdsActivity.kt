package com.velrobex.yunocalendar.revamp.ui.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import ads.AdsManager
import app.ui.base.BaseViewModel
import logging.AppLogger

/** Base of the data-bound screens that load the exit interstitial and may show it when the user leaves (discovery list and search, flight search). */
abstract class BaseExitAdsActivity : BaseBoundActivity() {

    /** Loads the screen's banner and the exit interstitial. */
    val exitHelper: AdsManager = AdsManager()

    /** The banner view made for this screen, if any. */
    var adView: View? = null

    /** False until the screen has been resumed once, so a later onResume knows it is a return to the screen. */
    var resumed: Boolean = false
        private set

    val dataBinding: ViewDataBinding?
        get() = viewDataBinding

    abstract fun getLayoutResId(): Int

    abstract fun getBaseViewModel(): BaseViewModel<*, *>?

    abstract fun getTrackingName(): String

    /** Called once the layout is bound. */
    abstract fun onPrepareScreen()

    override fun bindingLayoutId(): Int = getLayoutResId()

    override fun bindingViewModel(): BaseViewModel<*, *>? = getBaseViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d(getTrackingName() + ": onCreate")
        exitHelper.loadExitAd(this)
        onPrepareScreen()
    }

    override fun onPostResume() {
        super.onPostResume()
        resumed = true
    }

    fun showAlertDialog(
        title: String?,
        message: String?,
        okText: String?,
        cancelText: String?,
        okListener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnClickListener?
    ) {
        alert(title, message, okText, okListener, cancelText, cancelListener)
    }

    fun finishScreen() {
        if (!isFinishing) finish()
    }
}
