package com.velrobex.yunocalendar.revamp.ui.base

import android.os.Bundle
import app.ui.base.BaseViewModel
import logging.AppLogger

/** Base of the data-bound screens that start observing their view model once bound (verify account). */
abstract class BaseObserverActivity : BaseBoundActivity() {

    abstract fun getBaseViewModel(): BaseViewModel<*, *>

    abstract fun getScreenTag(): String

    abstract fun getLayoutId(): Int

    /** Called once the layout is bound. */
    abstract fun initObservers()

    override fun bindingLayoutId(): Int = getLayoutId()

    override fun bindingViewModel(): BaseViewModel<*, *>? = getBaseViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d(getScreenTag() + ": onCreate")
        initObservers()
    }

    fun showToast(messageId: Int) {
        toast(messageId)
    }

    fun closeScreen() {
        if (!isFinishing) finish()
    }
}
