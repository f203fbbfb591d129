package com.velrobex.yunocalendar.revamp.ui.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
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
}
