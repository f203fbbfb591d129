package com.velrobex.yunocalendar.revamp.ui.base

import android.content.Context
import android.os.Bundle
import ads.AdsManager
import app.ui.base.BaseViewModel
import com.velrobex.auth.YunoUser
import logging.AppLogger

/** Base of the data-bound screens with a banner that follow the signed-in user and return a result (referral form, region picker). */
abstract class BaseUserAdsActivity : BaseBoundActivity() {

    private val adLoader = AdsManager()

    abstract val viewModelForScreen: BaseViewModel<*, *>

    abstract val layoutId: Int

    abstract val screenName: String

    /** Called once the layout is bound. */
    abstract fun setupListeners()

    /** The signed-in user has changed. */
    open fun onUserChanged(user: YunoUser) {
    }

    val context: Context
        get() = this

    override fun bindingLayoutId(): Int = layoutId

    override fun bindingViewModel(): BaseViewModel<*, *>? = viewModelForScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d("$screenName: onCreate")
        setupListeners()
    }

    fun getAdLoader(): AdsManager = adLoader

    /** Closes the screen, keeping the result already set. */
    open fun finishWithResult() {
        if (!isFinishing) {
            finish()
        }
    }
}
