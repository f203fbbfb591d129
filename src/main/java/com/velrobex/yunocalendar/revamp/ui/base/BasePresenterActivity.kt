package com.velrobex.yunocalendar.revamp.ui.base

import android.os.Bundle
import app.ui.base.BaseViewModel
import com.velrobex.auth.YunoUser
import logging.AppLogger

/** Base of the data-bound screens whose view model is their presenter and that follow the signed-in user (onboarding). */
abstract class BasePresenterActivity : BaseBoundActivity() {

    abstract fun getScreenName(): String

    abstract fun getLayoutResId(): Int

    abstract fun getPresenter(): BaseViewModel<*, *>

    /** The signed-in user has changed. */
    abstract fun onUserUpdated(firebaseUser: YunoUser)

    abstract fun onUserSignedOut()

    override fun bindingLayoutId(): Int = getLayoutResId()

    override fun bindingViewModel(): BaseViewModel<*, *>? = getPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d(getScreenName() + ": onCreate")
    }

    fun showMessage(messageId: Int) {
        toast(messageId)
    }

    /** Closes the screen, keeping the result already set. */
    fun finishWithResult() {
        if (!isFinishing) {
            finish()
        }
    }
}
