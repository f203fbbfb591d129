package com.velrobex.yunocalendar.revamp.ui.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.velrobex.thailandcalendar.chinese.R
import app.ui.base.BaseViewModel
import com.velrobex.yunolibrary.ui.base.BaseNonMvvmActivity

/** Common part of the data-bound screens: inflates the screen's layout through data binding and binds its view model. */
abstract class BaseBoundActivity : BaseNonMvvmActivity() {

    var viewDataBinding: ViewDataBinding? = null

    val activityContext: Context
        get() = this

    /** The layout of the screen; 0 for a screen without a layout. */
    protected abstract fun bindingLayoutId(): Int

    /** The view model bound to the layout's view-model variable. */
    protected abstract fun bindingViewModel(): BaseViewModel<*, *>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = bindingLayoutId()
        if (layoutId != 0) {
            val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, layoutId)
            binding.lifecycleOwner = this
            // binding variable id 1 holds the view model
            binding.setVariable(1, bindingViewModel())
            binding.executePendingBindings()
            viewDataBinding = binding
        }
    }

    protected fun toast(messageId: Int) {
        if (!isFinishing) {
            Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
        }
    }

    protected fun alert(
        title: String?,
        message: String?,
        okText: String?,
        okListener: DialogInterface.OnClickListener?,
        cancelText: String?,
        cancelListener: DialogInterface.OnClickListener?
    ) {
        if (isFinishing) return
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(okText ?: getString(android.R.string.ok), okListener)
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener)
        }
        builder.show()
    }

    // added for the start and account screens
    /** Shows the screen's progress dialog until [hideLoading]. */
    open fun showLoading() {
        if (isFinishing || progressDialog?.isShowing == true) return
        progressDialog?.show()
    }

    open fun hideLoading() {
        if (progressDialog?.isShowing == true) progressDialog?.dismiss()
    }

    open fun showAlertDialog(title: String?, message: String?, okListener: DialogInterface.OnClickListener?) {
        alert(title, message, null, okListener, null, null)
    }

    /** Shows the error's message in a dialog, or the generic one when it has none. */
    open fun showErrorDialog(e: Throwable, listener: DialogInterface.OnClickListener?) {
        val message = if (e.message.isNullOrEmpty()) getString(R.string.error_occurred) else e.message
        alert(getString(R.string.error_title), message, null, listener, null, null)
    }

    /** Shows the error's message as a toast, or the generic one when it has none. */
    open fun showErrorMessage(e: Throwable) {
        if (isFinishing) return
        val message = if (e.message.isNullOrEmpty()) getString(R.string.error_occurred) else e.message
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
