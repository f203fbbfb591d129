package com.velrobex.yunocalendar.revamp.ui.base

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.databinding.ViewDataBinding
import ads.AdsManager
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.fy1
import com.velrobex.thailandcalendar.chinese.R
import logging.AppLogger

/** Base of the data-bound screens with a banner and an interstitial that report errors themselves (solar terms, splash). */
abstract class BaseContentActivity : BaseBoundActivity() {

    val adsController: AdsManager = AdsManager()

    /** The banner width in dp the screen asked for. */
    var adSize: Int = 0
        private set

    abstract fun getViewModel(): BaseViewModel<*, *>

    /** The screen's layout; 0 for a screen without one. */
    abstract val layoutId: Int

    abstract val screenName: String

    /** Called once the views are set up. */
    abstract fun onContentReady()

    val dataBinding: ViewDataBinding?
        get() = viewDataBinding

    val context: Context
        get() = this

    override fun bindingLayoutId(): Int = layoutId

    override fun bindingViewModel(): BaseViewModel<*, *>? = getViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d("$screenName: onCreate")
        onSetupViews()
        onContentReady()
    }

    /** Called once the layout is bound, before onContentReady. */
    open fun onSetupViews() {
    }

    fun setAdSize(widthDp: Int) {
        adSize = widthDp
    }

    /** Reports the error and shows its message, or the generic one. */
    open fun onError(it: Throwable?) {
        AppLogger.e("$screenName: $it")
        fy1.f(it)
        if (isFinishing) return
        val message = it?.message
        if (message.isNullOrEmpty()) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }
}
