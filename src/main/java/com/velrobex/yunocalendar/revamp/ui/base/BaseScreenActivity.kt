package com.velrobex.yunocalendar.revamp.ui.base

import android.content.DialogInterface
import android.os.Bundle
import app.ui.base.BaseViewModel
import com.google.android.gms.internal.ads.fy1
import logging.AppLogger

/** Base of the data-bound screens that name their layout, screen and view model as properties (change password, discovery details). */
abstract class BaseScreenActivity : BaseBoundActivity() {

    abstract val layoutResId: Int

    abstract val screenName: String

    abstract val baseViewModel: BaseViewModel<*, *>

    /** Called once the layout is bound. */
    abstract fun onBindingReady()

    override fun bindingLayoutId(): Int = layoutResId

    override fun bindingViewModel(): BaseViewModel<*, *>? = baseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d("$screenName: onCreate")
        onBindingReady()
    }

    fun showDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        alert(title, message, null, listener, null, null)
    }

    fun showErrorMessage(messageId: Int) {
        toast(messageId)
    }

    /** Sends a caught exception to the crash report. */
    fun logException(e: Throwable) {
        AppLogger.e("$screenName: $e")
        fy1.f(e)
    }

    fun finishScreen() {
        if (!isFinishing) finish()
    }
}
