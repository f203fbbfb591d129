package com.velrobex.yunocalendar.revamp.ui.base

import android.content.DialogInterface
import android.os.Bundle
import ads.AdsManager
import app.ui.base.BaseViewModel
import com.velrobex.auth.YunoUser
import logging.AppLogger

/** Base of the data-bound screens that take their dependencies before the layout is bound (registration, zone picker). */
abstract class BaseInjectedActivity : BaseBoundActivity() {

    private val adsManager = AdsManager()

    abstract val viewModelModel: BaseViewModel<*, *>

    abstract fun getLayoutId(): Int

    abstract fun activityTag(): String

    /** Called first in onCreate, before the layout is bound. */
    abstract fun injectActivity()

    /** Shows the signed-in user, or null once signed out. */
    open fun updateUI(user: YunoUser?) {
    }

    override fun bindingLayoutId(): Int = getLayoutId()

    override fun bindingViewModel(): BaseViewModel<*, *>? = viewModelModel

    override fun onCreate(savedInstanceState: Bundle?) {
        injectActivity()
        super.onCreate(savedInstanceState)
        AppLogger.d(activityTag() + ": onCreate")
    }

    fun adsManager(): AdsManager = adsManager

    fun showMessage(title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        alert(title, message, null, listener, null, null)
    }

    /** Goes back to the screen that opened this one, keeping any result already set. */
    fun navigateBackToParentActivity() {
        if (!isFinishing) finish()
    }
}
